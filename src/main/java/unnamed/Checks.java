/*
 * Always throws IllegalStateException("Check failed.") for a condition that must hold.
 */
package unnamed;

/** Failed checks (kotlin check()). */
public final class Checks {
    public static void fail() {
        throw new IllegalStateException("Check failed.");
    }
}
