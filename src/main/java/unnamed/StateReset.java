/*
 * A stateless Action; the private constructor leaves INSTANCE as its only object.
 */
package unnamed;

/**
 * No network for the session: wait for one.
 */
public final class StateReset implements Action {
    public static final StateReset INSTANCE = new StateReset();

    private StateReset() {
    }
}
