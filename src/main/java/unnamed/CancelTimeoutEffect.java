/*
 * A stateless singleton effect; the private constructor keeps INSTANCE the only value, so effects
 * can be compared by identity.
 */
package unnamed;

/** NetEffect: Drop the pending zone timeout. */
public final class CancelTimeoutEffect implements NetEffect {
    public static final CancelTimeoutEffect INSTANCE = new CancelTimeoutEffect();

    private CancelTimeoutEffect() {
    }
}
