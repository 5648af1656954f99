package unnamed;

/** A DataStore's data state with its version (androidx.datastore State). */
public abstract class SequenceState {
    public final int version;

    public SequenceState(int version) {
        this.version = version;
    }
}
