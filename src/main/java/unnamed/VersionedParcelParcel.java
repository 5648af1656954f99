package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

/**
 * Fields are stored as records: an int size, an int field id, then data. size counts from the size
 * int itself.
 */
public final class VersionedParcelParcel extends VersionedParcel {
    public final SparseIntArray d = new SparseIntArray();
    public int i = -1;
    public int k = -1;
    public final Parcel e;
    public final int f;
    public final int g;
    public int j;
    public final String h;

    public VersionedParcelParcel(Parcel parcel) {
        // Spans from the parcel's current position to its current data size.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ParcelOptions(), new ParcelOptions(), new ParcelOptions());
    }

    @Override
    public final VersionedParcelParcel a() {
        Parcel parcel = this.e;
        int iDataPosition = parcel.dataPosition();
        int next = this.j;
        // A child ends at the next record start, or at this reader's end if no record has been
        // read yet.
        int end = next == this.f ? this.g : next;
        return new VersionedParcelParcel(parcel, iDataPosition, end, this.h + "  ", this.a, this.b, this.c);
    }

    @Override
    public final boolean e(int fieldId) {
        while (true) {
            int position = this.j;
            int current = this.k;
            // At the end, only the last record read can still match.
            if (position >= this.g) {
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
            int readPosition = this.j;
            Parcel parcel = this.e;
            parcel.setDataPosition(readPosition);
            int size = parcel.readInt();
            this.k = parcel.readInt();
            this.j += size;
        }
    }

    @Override
    public final void h(int fieldId) {
        int previous = this.i;
        SparseIntArray sparseIntArray = this.d;
        Parcel parcel = this.e;
        // Backpatch the previous record's size now that its end is known.
        if (previous >= 0) {
            int start = sparseIntArray.get(previous);
            int iDataPosition = parcel.dataPosition();
            parcel.setDataPosition(start);
            parcel.writeInt(iDataPosition - start);
            parcel.setDataPosition(iDataPosition);
        }
        this.i = fieldId;
        sparseIntArray.put(fieldId, parcel.dataPosition());
        // Size placeholder, filled in when the next field starts.
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    public VersionedParcelParcel(Parcel parcel, int offset, int end, String prefix, ParcelOptions firstMap, ParcelOptions secondMap, ParcelOptions thirdMap) {
        super(firstMap, secondMap, thirdMap);
        this.e = parcel;
        this.f = offset;
        this.g = end;
        this.j = offset;
        this.h = prefix;
    }
}
