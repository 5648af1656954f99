/*
 * Stores versioned fields in an android.os.Parcel as size-prefixed records. Writing goes through
 * setOutputField, which opens a record and fills in the previous record's size. Reading goes
 * through readField, which walks records from nextRead until it finds the id or passes it.
 * createSubParcel makes a child over part of the same parcel that shares the caches.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

/**
 * Fields are stored as records: an int size, an int field id, then data. size counts from the size
 * int itself.
 */
public final class VersionedParcelParcel extends VersionedParcel {
    /**
     * Maps each field id to the parcel position of its record's size int, used to fill in that
     * size later.
     */
    public final SparseIntArray positionLookup = new SparseIntArray();
    /**
     * Id of the record being written; -1 before the first setOutputField call.
     */
    public int currentField = -1;
    /**
     * Id of the last record header read; -1 until one has been read.
     */
    public int readFieldId = -1;
    public final Parcel parcel;
    public final int offset;
    public final int end;
    /**
     * Parcel position of the next unread record, advanced by each record's size.
     */
    public int nextRead;
    public final String prefix;

    public VersionedParcelParcel(Parcel parcel) {
        // Spans from the parcel's current position to its current data size.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
    }

    @Override
    public final VersionedParcelParcel createSubParcel() {
        Parcel parcel = this.parcel;
        int position = parcel.dataPosition();
        int next = this.nextRead;
        // A child ends at the next record start, or at this reader's end if no record has been
        // read yet.
        int end = next == this.offset ? this.end : next;
        // The child starts at the parcel's current position and indents prefix by two more spaces.
        return new VersionedParcelParcel(parcel, position, end, this.prefix + "  ", this.readCache, this.writeCache, this.parcelizerCache);
    }

    @Override
    public final boolean readField(int fieldId) {
        while (true) {
            int current = this.readFieldId;
            // At the end, only the last record read can still match.
            if (this.nextRead >= this.end) {
                return current == fieldId;
            }
            if (current == fieldId) {
                return true;
            }
            // Ids are compared as decimal strings, so records must be written in that order: "10"
            // sorts before "9".
            if (String.valueOf(current).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            Parcel parcel = this.parcel;
            parcel.setDataPosition(this.nextRead);
            int size = parcel.readInt();
            this.readFieldId = parcel.readInt();
            // For example, a record at 100 with size 24 sets nextRead to 124, and the parcel is
            // left just past the id, at the field's data.
            this.nextRead += size;
        }
    }

    @Override
    public final void setOutputField(int fieldId) {
        int previous = this.currentField;
        SparseIntArray positions = this.positionLookup;
        Parcel parcel = this.parcel;
        // Backpatch the previous record's size now that its end is known.
        if (previous >= 0) {
            int start = positions.get(previous);
            int position = parcel.dataPosition();
            parcel.setDataPosition(start);
            // For example, a record begun at 40 whose data ends at 60 gets size 20, which includes
            // its 8-byte header.
            parcel.writeInt(position - start);
            parcel.setDataPosition(position);
        }
        this.currentField = fieldId;
        positions.put(fieldId, parcel.dataPosition());
        // Size placeholder, filled in when the next field starts.
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    /**
     * nextRead starts at offset, so the first readField call reads the record at offset.
     */
    public VersionedParcelParcel(Parcel parcel, int offset, int end, String prefix, ArrayMap readCache, ArrayMap writeCache, ArrayMap parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.offset = offset;
        this.end = end;
        this.nextRead = offset;
        this.prefix = prefix;
    }
}
