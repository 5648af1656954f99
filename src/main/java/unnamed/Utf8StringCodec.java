/*
 * Message codec that converts between Java strings and UTF-8 bytes in ByteBuffers, passing null
 * through unchanged in both directions.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class Utf8StringCodec implements MessageCodec {
    public static final Utf8StringCodec INSTANCE = new Utf8StringCodec();
    public static final Charset UTF8 = Charset.forName("UTF8");

    public static String decodeString(ByteBuffer byteBuffer) {
        int arrayOffset;
        byte[] bytes;
        if (byteBuffer == null) {
            return null;
        }
        int remaining = byteBuffer.remaining();
        if (byteBuffer.hasArray()) {
            // An array-backed buffer is read in place, from arrayOffset for the remaining bytes,
            // without moving its position. A direct buffer is copied out instead, which advances
            // its position to its limit.
            bytes = byteBuffer.array();
            arrayOffset = byteBuffer.arrayOffset();
        } else {
            bytes = new byte[remaining];
            byteBuffer.get(bytes);
            arrayOffset = 0;
        }
        return new String(bytes, arrayOffset, remaining, UTF8);
    }

    public static ByteBuffer encodeString(String str) {
        if (str == null) {
            return null;
        }
        byte[] bytes = str.getBytes(UTF8);
        // The result is a direct buffer sized to the encoded byte count, for example 2 bytes for
        // "é", and after put its position equals that count.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        return buffer;
    }

    @Override
    public final ByteBuffer encode(Object obj) {
        return encodeString((String) obj);
    }

    @Override
    public final Object decode(ByteBuffer byteBuffer) {
        return decodeString(byteBuffer);
    }
}
