/*
 * Each incoming message is decoded as a method call and routed. listen installs a fresh Sink in
 * activeSink, cancels the source if a stream was already active, then calls onListen. cancel
 * clears activeSink and calls onCancel. Every message gets exactly one reply: an encoded null on
 * success, an error envelope on failure, or a raw null for other methods. activeSink is the state
 * shared with every Sink: each emit checks it, so replacing or clearing it silences older sinks at
 * once.
 */
package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An event stream's channel: "listen" and "cancel" calls from Dart reach the source; the sink it is
 * given sends each event to Dart as a success envelope, an error as an error envelope, and the end
 * of the stream as an empty message. A sink that is no longer the active one sends nothing.
 */
public final class StreamRequestAdapter implements IncomingHandler {
    public final ChannelWrapper channel;
    public final StreamSource source;
    /**
     * Holds the current listen's sink, or null. getAndSet swaps it and reports the previous value
     * in one atomic step.
     */
    public final AtomicReference<Sink> activeSink = new AtomicReference<>();

    public StreamRequestAdapter(ChannelWrapper channel, StreamSource source) {
        this.channel = channel;
        this.source = source;
    }

    @Override
    public void onMessage(ByteBuffer message, ReplySink reply) {
        MethodCall call = channel.codec.decodeMethodCall(message);
        if (call.method.equals("listen")) {
            Sink sink = new Sink();
            // The new sink is installed before the old stream is cancelled, so anything the old
            // stream still emits is dropped.
            if (activeSink.getAndSet(sink) != null) {
                try {
                    source.onCancel(null);
                } catch (RuntimeException e) {
                    // Failing to cancel the old stream is only logged; the new listen still goes
                    // ahead.
                    Log.e("EventChannel#" + channel.channelName, "Failed to close existing event stream", e);
                }
            }
            try {
                source.onListen(call.arguments, sink);
                // The success reply is sent only after onListen returns normally.
                reply.reply(channel.codec.encodeMessage(null));
            } catch (RuntimeException e) {
                // A failed listen clears activeSink, so the sink already handed to onListen goes
                // silent and a later cancel gets the no-active-stream error.
                activeSink.set(null);
                Log.e("EventChannel#" + channel.channelName, "Failed to open event stream", e);
                reply.reply(channel.codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        } else if (call.method.equals("cancel")) {
            // activeSink is cleared before onCancel runs, so the old sink stops sending even if
            // onCancel throws. A second cancel finds null and gets the error envelope.
            if (activeSink.getAndSet(null) == null) {
                reply.reply(channel.codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                return;
            }
            try {
                source.onCancel(call.arguments);
                reply.reply(channel.codec.encodeMessage(null));
            } catch (RuntimeException e) {
                Log.e("EventChannel#" + channel.channelName, "Failed to close event stream", e);
                reply.reply(channel.codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        } else {
            // Any other method name gets a null reply rather than an envelope.
            reply.reply(null);
        }
    }

    /** The sink handed to one listen; it stops when the stream ends or another listen replaces it. */
    public final class Sink implements StateListener {
        /**
         * Only endOfStream sets it. Afterwards send, error and endOfStream do nothing, even while
         * this sink is still the active one.
         */
        private boolean ended;

        @Override
        public void send(Object event) {
            if (!ended && activeSink.get() == this) {
                channel.messenger.send(channel.channelName, channel.codec.encodeMessage(event), null);
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (!ended && activeSink.get() == this) {
                channel.messenger.send(channel.channelName, channel.codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails), null);
            }
        }

        @Override
        public void endOfStream() {
            if (!ended && activeSink.get() == this) {
                // ended is set before the empty message goes out, so a sink sends at most one
                // end-of-stream.
                ended = true;
                channel.messenger.send(channel.channelName, null, null);
            }
        }
    }
}
