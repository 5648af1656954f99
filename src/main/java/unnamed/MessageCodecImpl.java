package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The file selector's pigeon codec, the standard message codec (kind 1); kind 0 is the lazy
 * initializer that makes it. Pigeon data classes travel as the lists of their fields.
 */
public final class MessageCodecImpl implements EngineWork, MessageCodec {

    public MessageCodecImpl(int kind) {
    }

    @Override
    public Object invoke() {
        return new MessageCodecImpl(1);
    }

    @Override
    public ByteBuffer encode(Object message) {
        if (message == null) {
            return null;
        }
        ExposedByteStream stream = new ExposedByteStream();
        ValueCodec.INSTANCE.writeValue(stream, message);
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.buffer(), 0, stream.size());
        return buffer;
    }

    @Override
    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        message.order(ByteOrder.nativeOrder());
        return ValueCodec.INSTANCE.readValue(message);
    }
}
