package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Envelope format: byte 0 then the value for success; byte 1 then code, message and details for an
 * error.
 */
public final class StandardCallCodec implements CallCodec {
    public static final StandardCallCodec INSTANCE;

    static {
        ValueCodec codec = ValueCodec.INSTANCE;
        INSTANCE = new StandardCallCodec();
    }

    @Override
    public final ByteBuffer encodeMessage(Object obj) {
        try {
            ExposedByteStream buffer = new ExposedByteStream();
            buffer.write(0);
            ValueCodec.INSTANCE.writeValue(buffer, obj);
            // Sized to exactly the written bytes; after put the position sits at the end and the
            // buffer is returned without flip.
            ByteBuffer order = ByteBuffer.allocateDirect(buffer.size());
            order.put(buffer.buffer(), 0, buffer.size());
            return order;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final ByteBuffer encodeError(String str, String str2) {
        try {
            ExposedByteStream buffer = new ExposedByteStream();
            buffer.write(1);
            ValueCodec codec = ValueCodec.INSTANCE;
            // Code is the fixed "error", followed by str, a null, then str2.
            codec.writeValue(buffer, "error");
            codec.writeValue(buffer, str);
            codec.writeValue(buffer, null);
            codec.writeValue(buffer, str2);
            ByteBuffer order = ByteBuffer.allocateDirect(buffer.size());
            order.put(buffer.buffer(), 0, buffer.size());
            return order;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final ByteBuffer encodeErrorEnvelope(String str, String str2, Object obj) {
        try {
            ExposedByteStream buffer = new ExposedByteStream();
            buffer.write(1);
            ValueCodec codec = ValueCodec.INSTANCE;
            codec.writeValue(buffer, str);
            codec.writeValue(buffer, str2);
            // A Throwable is sent as its stack-trace text.
            if (obj instanceof Throwable) {
                codec.writeValue(buffer, Log.getStackTraceString((Throwable) obj));
            } else {
                codec.writeValue(buffer, obj);
            }
            ByteBuffer order = ByteBuffer.allocateDirect(buffer.size());
            order.put(buffer.buffer(), 0, buffer.size());
            return order;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final ByteBuffer encodeMethodCall(MethodCall methodCall) {
        // A method call has no leading envelope byte: the name, then the arguments.
        ExposedByteStream buffer = new ExposedByteStream();
        ValueCodec codec = ValueCodec.INSTANCE;
        codec.writeValue(buffer, methodCall.method);
        codec.writeValue(buffer, methodCall.arguments);
        ByteBuffer order = ByteBuffer.allocateDirect(buffer.size());
        order.put(buffer.buffer(), 0, buffer.size());
        return order;
    }

    @Override
    public final MethodCall decodeMethodCall(ByteBuffer byteBuffer) {
        // Multi-byte reads follow the buffer's order, set here to the platform's native order.
        byteBuffer.order(ByteOrder.nativeOrder());
        ValueCodec codec = ValueCodec.INSTANCE;
        Object method = codec.readValue(byteBuffer);
        Object arguments = codec.readValue(byteBuffer);
        // Any leftover byte counts as corruption.
        if ((method instanceof String) && !byteBuffer.hasRemaining()) {
            return new MethodCall((String) method, arguments, 15, false);
        }
        ChannelDispatcher.throwIllegalArgumentMessage("Method call corrupted");
        // Reached only if the helper returns instead of throwing.
        return null;
    }

    @Override
    public final Object decodeEnvelope(ByteBuffer byteBuffer) {
        byteBuffer.order(ByteOrder.nativeOrder());
        byte b = byteBuffer.get();
        if (b == 0) {
            Object value = ValueCodec.INSTANCE.readValue(byteBuffer);
            if (!byteBuffer.hasRemaining()) {
                return value;
            }
        } else if (b != 1) {
            ChannelDispatcher.throwIllegalArgumentMessage("Envelope corrupted");
            return null;
        }
        ValueCodec codec = ValueCodec.INSTANCE;
        Object code = codec.readValue(byteBuffer);
        Object message = codec.readValue(byteBuffer);
        Object details = codec.readValue(byteBuffer);
        // Code must be a String and message a String or null; details may be any value.
        if ((code instanceof String) && (message == null || (message instanceof String)) && !byteBuffer.hasRemaining()) {
            throw new RemoteCallException((String) code, (String) message, details);
        }
        ChannelDispatcher.throwIllegalArgumentMessage("Envelope corrupted");
        return null;
    }

    // Пробрасывает любое исключение без объявления в throws.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
