/*
 * The private constructor keeps INSTANCE the only value, so handlers can test for this effect by
 * identity.
 */
package unnamed;

/** NetEffect: Cancel the whitelist notice (id 7). */
public final class ResetEvent implements NetEffect {
    public static final ResetEvent INSTANCE = new ResetEvent();

    private ResetEvent() {
    }
}
