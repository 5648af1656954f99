/*
 * An immutable effect value carrying only the delay, in milliseconds, for the effect handler.
 */
package unnamed;

/** NetEffect: (re)post the zone timeout (DelayedTask 0) delayMs from now. */
public final class ScheduleTimeoutEffect implements NetEffect {
    public final long delayMs;

    public ScheduleTimeoutEffect(long delayMs) {
        this.delayMs = delayMs;
    }
}
