/*
 * A DataStoreState that adds nothing beyond the version handed to its superclass.
 */
package unnamed;

public final class UninitializedState extends DataStoreState {
    /**
     * Shared instance holding -1 as its version.
     */
    public static final UninitializedState NONE = new UninitializedState(-1);

    public UninitializedState(int version) {
        super(version);
    }
}
