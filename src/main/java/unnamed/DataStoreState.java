/*
 * Abstract base for data states; each subclass instance is built with an integer version.
 */
package unnamed;

/** A DataStore's data state with its version (androidx.datastore State). */
public abstract class DataStoreState {

    public DataStoreState(int version) {
    }
}
