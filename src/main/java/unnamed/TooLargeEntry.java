/*
 * A stateless PendingEntry with one shared INSTANCE behind a private constructor.
 */
package unnamed;

public final class TooLargeEntry implements PendingEntry {
    public static final TooLargeEntry INSTANCE = new TooLargeEntry();

    private TooLargeEntry() {
    }
}
