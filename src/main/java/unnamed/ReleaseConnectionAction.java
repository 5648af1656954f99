/*
 * Holds one connection as the only data of a release action; whoever handles the action reads the
 * public field directly.
 */
package unnamed;

/**
 * Releases the connection kept after a connect 30 seconds later, unless it was taken again.
 */
public final class ReleaseConnectionAction implements Action {
    public final Connection connection;

    public ReleaseConnectionAction(Connection connection) {
        this.connection = connection;
    }
}
