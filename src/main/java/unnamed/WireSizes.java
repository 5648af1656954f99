/*
 * Computes how many bytes protobuf-style varints, tags and length-prefixed fields take.
 */
package unnamed;

/** Encoded sizes of wire values (protobuf-lite CodedOutputStream.compute*Size). */
public final class WireSizes {
    public static int tagSize(int fieldNumber) {
        return varint32Size(fieldNumber << SizeConstants.TAG_TYPE_BITS);
    }

    public static int varint32Size(int value) {
        // The mask reads the int as unsigned, so any negative value takes 5 bytes.
        return varint64Size(value & 0xFFFFFFFFL);
    }

    /**
     * Counts 7-bit groups. For example, 300 has bits above the low 7, shifts to 2, which fits in
     * one group, so the size is 2.
     */
    public static int varint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int stringSize(String value) {
        int length = value.getBytes(ByteUtils.UTF_8).length;
        return varint32Size(length) + length;
    }

    /**
     * Adds the tag size, the length written as a varint, and the bytes themselves.
     */
    public static int computeBytesSize(int fieldNumber, ByteBlock value) {
        return tagSize(fieldNumber) + varint32Size(value.size()) + value.size();
    }
}
