/*
 * Turns method calls, success replies and error envelopes into ByteBuffers and decodes them again.
 * The two default methods forward to encodeMessage and encodeErrorEnvelope, so an implementation
 * supplies only the abstract methods.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Encodes method calls and their reply envelopes. */
public interface CallCodec {
    ByteBuffer encodeMessage(Object result);

    ByteBuffer encodeError(String message, String stacktrace);

    ByteBuffer encodeErrorEnvelope(String code, String message, Object details);

    ByteBuffer encodeMethodCall(MethodCall call);

    MethodCall decodeMethodCall(ByteBuffer message);

    Object decodeEnvelope(ByteBuffer envelope);

    default ByteBuffer encode(Object result) {
        return encodeMessage(result);
    }

    /**
     * This overload is picked by its three arguments; it builds an error envelope, unlike the
     * two-argument encodeError.
     */
    default ByteBuffer encodeError(String code, String message, Object details) {
        return encodeErrorEnvelope(code, message, details);
    }
}
