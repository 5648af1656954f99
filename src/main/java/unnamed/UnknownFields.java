/*
 * Unknown fields are kept as two parallel arrays. Only the first count slots are live. Equality
 * and hashing read just that prefix, so spare capacity beyond count never matters.
 */
package unnamed;

import java.util.Arrays;

/** Fields a lite message did not know, as parallel tag and value arrays (protobuf-lite UnknownFieldSetLite). */
public final class UnknownFields {
    public int count;
    public int[] tags;
    public Object[] objects;
    /**
     * -1 means no size has been stored yet.
     */
    public int memoizedSerializedSize = -1;
    public boolean isMutable;

    public UnknownFields(int count, int[] tags, Object[] objects, boolean isMutable) {
        this.count = count;
        this.tags = tags;
        this.objects = objects;
        this.isMutable = isMutable;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnknownFields)) {
            return false;
        }
        UnknownFields other = (UnknownFields) obj;
        // Spare slots are cut off first, so count 1 with tags {8, 0} equals count 1 with tags {8}.
        // deepEquals compares nested arrays such as byte arrays by content, and isMutable and
        // memoizedSerializedSize are ignored.
        return this.count == other.count
                && Arrays.equals(Arrays.copyOf(this.tags, this.count), Arrays.copyOf(other.tags, other.count))
                && Arrays.deepEquals(Arrays.copyOf(this.objects, this.count), Arrays.copyOf(other.objects, other.count));
    }

    @Override
    public int hashCode() {
        // Uses the same prefixes as equals. For count 0: ((527 + 0) * 31 + 1) * 31 + 1 = 506479.
        return ((527 + this.count) * 31 + Arrays.hashCode(Arrays.copyOf(this.tags, this.count))) * 31
                + Arrays.deepHashCode(Arrays.copyOf(this.objects, this.count));
    }
}
