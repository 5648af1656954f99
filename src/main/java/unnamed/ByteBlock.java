/*
 * Wraps a private copy of the given array, so later changes to the caller's array don't reach it.
 */
package unnamed;

/** An immutable run of bytes (protobuf-lite ByteString). */
public final class ByteBlock {
    private final byte[] bytes;

    public ByteBlock(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return this.bytes.length;
    }
}
