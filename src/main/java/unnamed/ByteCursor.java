/*
 * Tracks the last tag read and checks it against an expected tag. The constructor stores none of
 * its arguments, so lastTag changes only when it is set from outside.
 */
package unnamed;

/** Reading position over a byte array (protobuf-lite ArrayDecoder-backed CodedInputStream). */
public final class ByteCursor {
    public int lastTag;

    public ByteCursor(byte[] buffer, int offset, int length, boolean immutable) {
    }

    /** Checks that the last tag read was {@code tag} (0: the input ended cleanly). */
    public void checkLastTagWas(int tag) throws InvalidBytesException {
        // Any mismatch throws InvalidBytesException, including a nonzero lastTag when 0 is
        // expected.
        if (this.lastTag != tag) {
            throw new InvalidBytesException("Protocol message end-group tag did not match expected tag.");
        }
    }
}
