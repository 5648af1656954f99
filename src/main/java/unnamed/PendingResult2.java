package unnamed;

/**
 * Releases the connection kept after a connect (key) 30 seconds later, unless it was taken again.
 */
public final class PendingResult2 implements Action {
    public final Connection key;

    public PendingResult2(Connection key) {
        this.key = key;
    }
}
