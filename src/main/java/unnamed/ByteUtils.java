/*
 * Shared byte helpers: a UTF-8 charset, a zero-length array, a named null check and a long-to-int
 * hash. The static block also runs a tag check on an empty cursor while the class loads.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ByteUtils {
    public static final Charset UTF_8;
    public static final byte[] EMPTY_BYTES;

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    static {
        Charset.forName("US-ASCII");
        UTF_8 = Charset.forName("UTF-8");
        Charset.forName("ISO-8859-1");
        EMPTY_BYTES = new byte[0];
        ByteBuffer.wrap(EMPTY_BYTES);
        ByteCursor cursor = new ByteCursor(EMPTY_BYTES, 0, 0, false);
        try {
            // Any InvalidBytesException from the empty cursor surfaces as an
            // IllegalArgumentException during class initialization.
            cursor.checkLastTagWas(0);
        } catch (InvalidBytesException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static int hashLong(long value) {
        // Folds the high 32 bits into the low ones with XOR. For example, 1L << 32 gives
        // 0x100000001, which truncates to 1.
        return (int) (value ^ (value >>> 32));
    }
}
