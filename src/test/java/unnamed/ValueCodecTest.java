/*
 * Pins ValueCodec's wire layout through its shared instance. A value is written to an
 * ExposedByteStream, the written bytes are wrapped in a buffer, and that buffer is read back, so a
 * test can check both the raw bytes and the decoded value. The round trip also fails when the
 * reader leaves bytes unread, which catches a writer and a reader that disagree on a length prefix
 * or on padding.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/** The standard message codec's wire format, as the channel handlers' values need it. */
public class ValueCodecTest {
    private static ByteBuffer encode(Object value) {
        ExposedByteStream stream = new ExposedByteStream();
        ValueCodec.INSTANCE.writeValue(stream, value);
        // Only the first size() bytes of buffer() were written, so the copy stops there and
        // nothing past them reaches the reader.
        return ByteBuffer.wrap(Arrays.copyOf(stream.buffer(), stream.size()));
    }

    private static Object roundTrip(Object value) {
        ByteBuffer buffer = encode(value);
        Object back = ValueCodec.INSTANCE.readValue(buffer);
        assertTrue("bytes left over", !buffer.hasRemaining());
        return back;
    }

    @Test
    public void numbersKeepTheirWidth() {
        // The other types cross the channel jobs; a long past 32 bits and a short do not.
        assertEquals(5_000_000_000L, roundTrip(5_000_000_000L));
        assertEquals(Integer.class, roundTrip((short) 7).getClass());
    }

    @Test
    public void sizesTakeOneThreeOrFiveBytes() {
        for (int length : new int[] {253, 254, 65535, 65536}) {
            char[] chars = new char[length];
            Arrays.fill(chars, 'a');
            String text = new String(chars);
            ByteBuffer buffer = encode(text);
            // Length prefix after the type byte: the length itself below 254, marker 254 and two
            // bytes up to 0xffff, marker 255 and four bytes above. So 253 chars take 1 + 1 + 253
            // bytes, 254 take 1 + 3 + 254 = 258, and 65536 take 1 + 5 + 65536.
            int prefix = length < 254 ? 1 : length <= 0xffff ? 3 : 5;
            assertEquals(1 + prefix + length, buffer.remaining());
            assertEquals(length < 254 ? length : length <= 0xffff ? 254 : 255, buffer.get(1) & 0xff);
            assertEquals(text, ValueCodec.INSTANCE.readValue(buffer));
        }
    }

    @Test
    public void numbersAlignFromTheMessageStart() {
        // After the envelope byte and the type byte, a double is padded to the next multiple of 8.
        ExposedByteStream stream = new ExposedByteStream();
        stream.write(0);
        ValueCodec.INSTANCE.writeValue(stream, 1.5);
        ValueCodec.INSTANCE.writeValue(stream, new int[] {1, -2});
        // Envelope byte at 0, the double's type byte at 1, padding to 8, the double at 8 to 15;
        // then the int[]'s type at 16, its count at 17, padding to 20 and two ints at 20 to 27, 28
        // bytes in all.
        assertEquals(16 + 1 + 1 + 2 + 8, stream.size());
        ByteBuffer buffer = ByteBuffer.wrap(Arrays.copyOf(stream.buffer(), stream.size()));
        // The envelope byte is skipped by moving the position, not by slicing, so the reader still
        // measures alignment from the message's first byte.
        buffer.get();
        assertEquals(1.5, ValueCodec.INSTANCE.readValue(buffer));
        assertArrayEquals(new int[] {1, -2}, (int[]) ValueCodec.INSTANCE.readValue(buffer));
    }

    @Test
    public void unknownTypesAndValuesAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> ValueCodec.INSTANCE.readValue(ByteBuffer.wrap(new byte[] {99})));
        assertThrows(IllegalArgumentException.class, () -> encode(new Object()));
    }
}
