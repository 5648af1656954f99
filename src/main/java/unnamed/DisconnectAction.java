/*
 * An action value that holds the connection whose engine session should close.
 */
package unnamed;

/**
 * Closes the headless engine session of the given connection.
 */
public final class DisconnectAction implements Action {
    public final Object connection;

    public DisconnectAction(Object connection) {
        this.connection = connection;
    }
}
