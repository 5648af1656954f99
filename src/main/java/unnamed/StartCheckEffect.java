/*
 * A stateless NetEffect; the private constructor keeps INSTANCE as its only object.
 */
package unnamed;

/** NetEffect: Start a direct network check (NetWatcher.startNetCheck). */
public final class StartCheckEffect implements NetEffect {
    public static final StartCheckEffect INSTANCE = new StartCheckEffect();

    private StartCheckEffect() {
    }
}
