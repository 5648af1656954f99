/*
 * Encodes and decodes channel messages with ValueCodec. Calls are the method name followed by the
 * arguments. Reply envelopes start with a byte that is 0 for a success value or 1 for an error.
 * Each encoder copies the written bytes into a new direct buffer, and the decoders read in native
 * byte order and reject input with leftover bytes.
 */
package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StandardCallCodec implements CallCodec {
    public static final StandardCallCodec INSTANCE = new StandardCallCodec();

    @Override
    public final ByteBuffer encodeMessage(Object result) {
        try {
            ExposedByteStream stream = new ExposedByteStream();
            stream.write(0);
            ValueCodec.INSTANCE.writeValue(stream, result);
            // Only the first size() bytes of the backing array are copied, so the direct buffer is
            // exactly as long as what was written.
            ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
            buffer.put(stream.buffer(), 0, stream.size());
            return buffer;
        } catch (Throwable th) {
            // Any failure, checked or not, leaves through rethrow unchanged, so callers see the
            // original exception type.
            throw rethrow(th);
        }
    }

    @Override
    public final ByteBuffer encodeError(String message, String stacktrace) {
        try {
            ExposedByteStream stream = new ExposedByteStream();
            stream.write(1);
            ValueCodec codec = ValueCodec.INSTANCE;
            // Code is the fixed "error", followed by the message, a null, then the stack trace.
            codec.writeValue(stream, "error");
            codec.writeValue(stream, message);
            codec.writeValue(stream, null);
            codec.writeValue(stream, stacktrace);
            ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
            buffer.put(stream.buffer(), 0, stream.size());
            return buffer;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        try {
            ExposedByteStream stream = new ExposedByteStream();
            stream.write(1);
            ValueCodec codec = ValueCodec.INSTANCE;
            codec.writeValue(stream, code);
            codec.writeValue(stream, message);
            // A Throwable detail is sent as its stack-trace string from Log.getStackTraceString;
            // other details go through the codec as they are.
            if (details instanceof Throwable) {
                codec.writeValue(stream, Log.getStackTraceString((Throwable) details));
            } else {
                codec.writeValue(stream, details);
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
            buffer.put(stream.buffer(), 0, stream.size());
            return buffer;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final ByteBuffer encodeMethodCall(MethodCall methodCall) {
        // Unlike an envelope, a call has no leading tag byte.
        ExposedByteStream stream = new ExposedByteStream();
        ValueCodec codec = ValueCodec.INSTANCE;
        codec.writeValue(stream, methodCall.method);
        codec.writeValue(stream, methodCall.arguments);
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.buffer(), 0, stream.size());
        return buffer;
    }

    @Override
    public final MethodCall decodeMethodCall(ByteBuffer message) {
        message.order(ByteOrder.nativeOrder());
        ValueCodec codec = ValueCodec.INSTANCE;
        Object method = codec.readValue(message);
        Object arguments = codec.readValue(message);
        // A call is accepted only if the first value is a String and the two values consumed every
        // byte. A numeric method name or a single trailing byte leads to the corrupted-call error.
        if ((method instanceof String) && !message.hasRemaining()) {
            return new MethodCall((String) method, arguments, 15, false);
        }
        ChannelDispatcher.throwIllegalArgumentMessage("Method call corrupted");
        return null;
    }

    @Override
    public final Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.nativeOrder());
        // The first byte selects the form: 0 is a success value, 1 is an error triple, and
        // anything else is rejected as corrupted.
        byte type = envelope.get();
        if (type == 0) {
            Object value = ValueCodec.INSTANCE.readValue(envelope);
            if (!envelope.hasRemaining()) {
                return value;
            }
        } else if (type != 1) {
            ChannelDispatcher.throwIllegalArgumentMessage("Envelope corrupted");
            return null;
        }
        ValueCodec codec = ValueCodec.INSTANCE;
        Object code = codec.readValue(envelope);
        Object message = codec.readValue(envelope);
        Object details = codec.readValue(envelope);
        // An error needs a String code, a String or null message and no trailing bytes; it is then
        // thrown as RemoteCallException with details of any type.
        if ((code instanceof String) && (message == null || (message instanceof String)) && !envelope.hasRemaining()) {
            throw new RemoteCallException((String) code, (String) message, details);
        }
        ChannelDispatcher.throwIllegalArgumentMessage("Envelope corrupted");
        return null;
    }

    // Rethrows any throwable without declaring it in throws.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
