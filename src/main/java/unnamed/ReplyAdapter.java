/*
 * Turns a raw reply buffer into one of the ReplyCallback outcomes. A null buffer means not
 * implemented, a decoded envelope becomes a result, and a RemoteCallException from decoding
 * becomes an error. Any other runtime failure, including one thrown by the callback itself, is
 * logged under the channel's name and does not reach the caller of reply.
 */
package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;

/** Decodes the reply to a call sent to Dart and hands it to the callback. */
public final class ReplyAdapter implements ReplySink {
    public final ChannelWrapper channel;
    public final ReplyCallback callback;

    public ReplyAdapter(int kind, ChannelWrapper channel, ReplyCallback callback) {
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void reply(ByteBuffer reply) {
        try {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            try {
                callback.consume(channel.codec.decodeEnvelope(reply));
            } catch (RemoteCallException e) {
                // The error callback gets the code, message and details exactly as the exception
                // carried them.
                callback.onError(e.code, e.getMessage(), e.details);
            }
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel.channelName, "Failed to handle method call result", e);
        }
    }
}
