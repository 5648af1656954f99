/*
 * A stateless Action whose private constructor leaves INSTANCE as the only value.
 */
package unnamed;

/**
 * Stop waiting for a network.
 */
public final class ConnectedAction implements Action {
    public static final ConnectedAction INSTANCE = new ConnectedAction();

    private ConnectedAction() {
    }
}
