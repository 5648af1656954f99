/*
 * A byte output stream that exposes its live buffer; the array is replaced whenever the stream
 * grows.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/** A byte stream whose backing array can be read without a copy; valid up to size(). */
public final class ExposedByteStream extends ByteArrayOutputStream {
    public byte[] buffer() {
        return buf;
    }
}
