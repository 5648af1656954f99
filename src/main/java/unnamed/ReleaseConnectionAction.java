package unnamed;

/**
 * Releases the connection kept after a connect (key) 30 seconds later, unless it was taken again.
 */
public final class ReleaseConnectionAction implements Action {
    public final Connection key;

    public ReleaseConnectionAction(Connection key) {
        this.key = key;
    }
}
