/*
 * An immutable pair of the breaker state and the caller's reason, both set by the constructor.
 */
package unnamed;

/** How a probe crash counts: state is recorded in the breaker, reason goes back to the caller. */
public final class CrashVerdict {
    public final Object state;
    public final Object reason;

    public CrashVerdict(String state, String reason, int flags, boolean retried) {
        this.state = state;
        this.reason = reason;
    }
}
