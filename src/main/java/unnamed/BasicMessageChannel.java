/*
 * Wraps a channel name on a messenger so that handlers receive decoded messages and their answers
 * are encoded with the same codec.
 */
package unnamed;

import android.util.Log;

/**
 * A message channel: messages and replies go through the given codec. A handler that throws is
 * answered with an empty reply.
 */
public final class BasicMessageChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setHandler(MessageHandler handler) {
        // A null handler clears this channel's handler on the messenger.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMessage(codec.decode(message), answer -> reply.reply(codec.encode(answer)));
            } catch (RuntimeException e) {
                Log.e("BasicMessageChannel#" + name, "Failed to handle message", e);
                reply.reply(null);
            }
        });
    }
}
