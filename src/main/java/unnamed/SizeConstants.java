package unnamed;

/** Wire-format constants (protobuf-lite WireFormat). */
public final class SizeConstants {
    /** Bits of a tag below the field number: the wire type. */
    public static final int TAG_TYPE_BITS = 3;
}
