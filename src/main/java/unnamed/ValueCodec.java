/*
 * Turns a tree of values into bytes and back using the layout described below. writeValue picks a
 * type byte from the value's runtime class, then writes its payload through writeSize, writeChar,
 * writeInt, writeLong, writeBytes and align. readValue reads the type byte and reverses each
 * branch with readSize, readBytes and readAlignment. Lists and maps recurse, so nested containers
 * share one stream or buffer. Both sides use the platform byte order held in LITTLE_ENDIAN, so the
 * bytes can only be read back on a machine with the same order.
 */
package unnamed;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The standard message codec's value format: a type byte, then the value. Sizes below 254 take one
 * byte, up to 0xffff take 254 and a uint16, larger ones 255 and a uint32. Multi-byte numbers are in
 * the platform's byte order; arrays of numbers and doubles are aligned to their element size,
 * counted from the start of the message.
 */
public class ValueCodec {
    /**
     * Shared instance; the class has no per-instance state, so one instance serves all callers.
     */
    public static final ValueCodec INSTANCE = new ValueCodec();

    /**
     * Fixed when the class loads; the write helpers use it to choose byte order, matching the
     * buffer.order(nativeOrder()) call in readValue.
     */
    private static final boolean LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

    /**
     * Type tags written as the first byte of each value; the switch in readValue must map each one
     * to the matching branch.
     */
    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, BIGINT = 5, DOUBLE = 6,
            STRING = 7, BYTES = 8, INTS = 9, LONGS = 10, DOUBLES = 11, LIST = 12, MAP = 13, FLOATS = 14;

    /**
     * Appends one tagged value to stream. The Number branch checks Integer, Short and Byte first,
     * so all three go out as INT and come back as Integer; a Float goes out as DOUBLE and comes
     * back as Double. Any other type throws IllegalArgumentException, possibly after the earlier
     * elements of an enclosing container were already written.
     */
    public void writeValue(ExposedByteStream stream, Object value) {
        if (value == null) {
            stream.write(NULL);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Number) {
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                stream.write(INT);
                writeInt(stream, ((Number) value).intValue());
            } else if (value instanceof Long) {
                stream.write(LONG);
                writeLong(stream, (Long) value);
            } else if (value instanceof Float || value instanceof Double) {
                stream.write(DOUBLE);
                // Padding follows the type byte. For example, with 5 bytes already in the stream
                // the tag makes 6, align adds 2 zeros, and the double's 8 bytes start at offset 8.
                align(stream, 8);
                writeLong(stream, Double.doubleToLongBits(((Number) value).doubleValue()));
            } else if (value instanceof BigInteger) {
                stream.write(BIGINT);
                // Stored as hexadecimal text with a size prefix from writeBytes, e.g. 255 becomes
                // "ff" and -255 becomes "-ff".
                writeBytes(stream, ((BigInteger) value).toString(16).getBytes(StandardCharsets.UTF_8));
            } else {
                throw new IllegalArgumentException("Unsupported Number type: " + value.getClass());
            }
        } else if (value instanceof CharSequence) {
            stream.write(STRING);
            writeBytes(stream, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            stream.write(BYTES);
            writeBytes(stream, (byte[]) value);
        } else if (value instanceof int[]) {
            int[] array = (int[]) value;
            stream.write(INTS);
            // The count goes before the padding, so readValue must read the size first and then
            // skip to the same boundary.
            writeSize(stream, array.length);
            align(stream, 4);
            for (int n : array) {
                writeInt(stream, n);
            }
        } else if (value instanceof long[]) {
            long[] array = (long[]) value;
            stream.write(LONGS);
            writeSize(stream, array.length);
            align(stream, 8);
            for (long n : array) {
                writeLong(stream, n);
            }
        } else if (value instanceof double[]) {
            double[] array = (double[]) value;
            stream.write(DOUBLES);
            writeSize(stream, array.length);
            align(stream, 8);
            for (double d : array) {
                writeLong(stream, Double.doubleToLongBits(d));
            }
        } else if (value instanceof float[]) {
            float[] array = (float[]) value;
            stream.write(FLOATS);
            writeSize(stream, array.length);
            align(stream, 4);
            for (float f : array) {
                writeInt(stream, Float.floatToIntBits(f));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            stream.write(LIST);
            // Only the count is written here; each element carries its own tag through the
            // recursive call, so a list may mix types.
            writeSize(stream, list.size());
            for (Object item : list) {
                writeValue(stream, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            stream.write(MAP);
            writeSize(stream, map.size());
            // Entries go out in the map's iteration order, key before value; readValue reads them
            // back in the same pairing.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    /**
     * Reads one value at the buffer's position and leaves the position just after it, so repeated
     * calls walk through a sequence. As a side effect it sets the buffer's order to native, and
     * the caller's buffer keeps that order.
     */
    public Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        // Set on every call, before any multi-byte read and before the as*Buffer views are
        // created, because a view takes the order the buffer has at that moment.
        buffer.order(ByteOrder.nativeOrder());
        byte type = buffer.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case BIGINT:
                return new BigInteger(new String(readBytes(buffer), StandardCharsets.UTF_8), 16);
            case DOUBLE:
                readAlignment(buffer, 8);
                return buffer.getDouble();
            case STRING:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case BYTES:
                return readBytes(buffer);
            case INTS: {
                int[] array = new int[readSize(buffer)];
                readAlignment(buffer, 4);
                // The view starts at the current position but does not move the buffer, hence the
                // manual advance below; if too few bytes remain, the get throws
                // BufferUnderflowException.
                buffer.asIntBuffer().get(array);
                buffer.position(buffer.position() + 4 * array.length);
                return array;
            }
            case LONGS: {
                long[] array = new long[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asLongBuffer().get(array);
                buffer.position(buffer.position() + 8 * array.length);
                return array;
            }
            case DOUBLES: {
                double[] array = new double[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asDoubleBuffer().get(array);
                buffer.position(buffer.position() + 8 * array.length);
                return array;
            }
            case FLOATS: {
                float[] array = new float[readSize(buffer)];
                readAlignment(buffer, 4);
                buffer.asFloatBuffer().get(array);
                buffer.position(buffer.position() + 4 * array.length);
                return array;
            }
            case LIST: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case MAP: {
                int size = readSize(buffer);
                // A repeated key overwrites the earlier entry, so the result can hold fewer
                // entries than size.
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    Object key = readValue(buffer);
                    map.put(key, readValue(buffer));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    /**
     * Writes a variable-width count. For example, 300 (0x012C) is above 253 and at most 0xffff, so
     * it becomes 254 followed by 0x2C, 0x01 on a little-endian platform.
     */
    private static void writeSize(ExposedByteStream stream, int size) {
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            writeChar(stream, size);
        } else {
            stream.write(255);
            writeInt(stream, size);
        }
    }

    private static void writeChar(ExposedByteStream stream, int value) {
        if (LITTLE_ENDIAN) {
            stream.write(value);
            stream.write(value >>> 8);
        } else {
            stream.write(value >>> 8);
            stream.write(value);
        }
    }

    /**
     * Each write receives the value shifted so that the wanted byte is lowest: little-endian uses
     * shifts of 0, 8, 16 and 24, big-endian 24, 16, 8 and 0.
     */
    private static void writeInt(ExposedByteStream stream, int value) {
        for (int i = 0; i < 4; i++) {
            stream.write(value >>> (LITTLE_ENDIAN ? 8 * i : 24 - 8 * i));
        }
    }

    private static void writeLong(ExposedByteStream stream, long value) {
        for (int i = 0; i < 8; i++) {
            stream.write((int) (value >>> (LITTLE_ENDIAN ? 8 * i : 56 - 8 * i)));
        }
    }

    private static void writeBytes(ExposedByteStream stream, byte[] bytes) {
        writeSize(stream, bytes.length);
        stream.write(bytes, 0, bytes.length);
    }

    /**
     * Pads with zero bytes until the stream's total size is a multiple of alignment; adds nothing
     * when it already is.
     */
    private static void align(ExposedByteStream stream, int alignment) {
        int mod = stream.size() % alignment;
        if (mod != 0) {
            for (int i = 0; i < alignment - mod; i++) {
                stream.write(0);
            }
        }
    }

    private static int readSize(ByteBuffer buffer) {
        // The mask turns the signed byte into 0..255, so the markers 254 and 255 are not read as
        // negative numbers.
        int value = buffer.get() & 0xff;
        if (value < 254) {
            return value;
        } else if (value == 254) {
            // getChar returns an unsigned 16-bit number, matching what writeChar wrote.
            return buffer.getChar();
        }
        return buffer.getInt();
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Skips the writer's padding, working from the buffer's absolute position.
     */
    private static void readAlignment(ByteBuffer buffer, int alignment) {
        int mod = buffer.position() % alignment;
        if (mod != 0) {
            buffer.position(buffer.position() + alignment - mod);
        }
    }
}
