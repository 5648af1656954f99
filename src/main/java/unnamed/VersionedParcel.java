/*
 * Abstract base for field-by-field parcel readers and writers. Subclasses move to a field with
 * readField or setOutputField and make nested readers with createSubParcel. The three caches are
 * passed in and stored, so parcels built from one another can share them.
 */
package unnamed;

/**
 * Reads and writes versioned parcelables field by field (androidx.versionedparcelable
 * VersionedParcel). readCache, writeCache and parcelizerCache cache the read methods, write methods and
 * parcelizer classes.
 */
public abstract class VersionedParcel {
    public final ArrayMap readCache;
    public final ArrayMap writeCache;
    public final ArrayMap parcelizerCache;

    public VersionedParcel(ArrayMap readCache, ArrayMap writeCache, ArrayMap parcelizerCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.parcelizerCache = parcelizerCache;
    }

    /** A reader or writer for a nested parcelable. */
    public abstract VersionedParcel createSubParcel();

    /** Moves to the given field; false when it is absent. */
    public abstract boolean readField(int fieldId);

    /** Starts writing the given field. */
    public abstract void setOutputField(int fieldId);
}
