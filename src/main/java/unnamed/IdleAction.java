/*
 * A stateless Action kept as one shared instance, which the private constructor enforces.
 */
package unnamed;

/**
 * No client is queued: start the headless engine that connects.
 */
public final class IdleAction implements Action {
    public static final IdleAction INSTANCE = new IdleAction();

    private IdleAction() {
    }
}
