/*
 * Turns messages into direct byte buffers and back through ValueCodec's standard writer and
 * reader, with one hook each way: writeValue tags a qualifying list as a file response and pads it
 * to six fields, and readValue drops the type byte of either custom type before reading. encode
 * and decode return null for null.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The file selector's pigeon codec (kind 1); kind 0 is the lazy initializer that makes it. It is
 * the standard message codec, plus the plugin's own types, each sent as its type code and then the
 * list of its fields: FileResponse (131) [path, mimeType, name, size, bytes, nativeException] and
 * FileTypes (132) [mimeTypes, extensions]. Both are read as their field lists. The API builds a
 * FileResponse as [path, mimeType, name, size, bytes], the only list with bytes in it that these
 * channels carry; it goes out with no native exception.
 */
public final class FileSelectorCodec extends ValueCodec implements EngineWork, MessageCodec {
    private static final int FILE_RESPONSE = 131, FILE_TYPES = 132;

    public FileSelectorCodec(int kind) {
    }

    @Override
    public Object invoke() {
        // Each call builds a new codec.
        return new FileSelectorCodec(1);
    }

    @Override
    public ByteBuffer encode(Object message) {
        if (message == null) {
            return null;
        }
        ExposedByteStream stream = new ExposedByteStream();
        writeValue(stream, message);
        // Sized exactly to the written bytes; after put the position stays at the end and the
        // buffer is not flipped.
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.buffer(), 0, stream.size());
        return buffer;
    }

    @Override
    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Multi-byte values are read in the device's native byte order.
        message.order(ByteOrder.nativeOrder());
        return readValue(message);
    }

    @Override
    public void writeValue(ExposedByteStream stream, Object value) {
        // Example: [path, mime, name, 1024, bytes] goes out as byte 131, then [path, mime, name,
        // 1024, bytes, null].
        if (value instanceof List && ((List) value).size() == 5 && ((List) value).get(4) instanceof byte[]) {
            stream.write(FILE_RESPONSE);
            // The padding goes into a copy, so the caller's list keeps five entries.
            List fields = new ArrayList((List) value);
            fields.add(null);
            value = fields;
        }
        super.writeValue(stream, value);
    }

    @Override
    public Object readValue(ByteBuffer buffer) {
        // Peeks without moving the position; an empty buffer gives -1 and is left to the standard
        // reader.
        int type = buffer.hasRemaining() ? buffer.get(buffer.position()) & 0xff : -1;
        if (type == FILE_RESPONSE || type == FILE_TYPES) {
            // Consumes the type byte so the standard reader then reads the field list as a plain
            // value.
            buffer.get();
        }
        return super.readValue(buffer);
    }
}
