package unnamed;

/**
 * Reads and writes versioned parcelables field by field (androidx.versionedparcelable
 * VersionedParcel). a, b and c cache the read methods, write methods and parcelizer classes.
 */
public abstract class VersionedParcel {
    public final ParcelOptions a;
    public final ParcelOptions b;
    public final ParcelOptions c;

    public VersionedParcel(ParcelOptions a, ParcelOptions b, ParcelOptions c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** A reader or writer for a nested parcelable. */
    public abstract VersionedParcel a();

    /** Moves to the given field; false when it is absent. */
    public abstract boolean e(int fieldId);

    /** Starts writing the given field. */
    public abstract void h(int fieldId);
}
