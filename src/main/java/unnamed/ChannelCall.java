/*
 * Plays two roles picked by constructor: the four-argument one builds a call value, and the
 * channel one builds the dispatcher that a channel registers. onMessage decodes the incoming bytes
 * with the channel's codec, wraps reply in a ResultDispatcher and passes the call to handler. A
 * handler of the channel's own type gets a fresh kind 15 copy of the decoded call; any other
 * handler gets the call exactly as it was decoded.
 */
package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Kind 15 is a call; kind 16 is a channel's incoming-call dispatcher: it decodes each message, hands
 * the call to the handler, and replies through the channel's codec. A handler that throws is
 * answered with an error envelope carrying the stack trace.
 */
public final class ChannelCall extends MethodCall implements IncomingHandler {
    public final CallHandler handler;

    public ChannelCall(String method, Object arguments, int kind, boolean flag) {
        super(method, arguments, kind, flag);
        this.handler = null;
    }

    public ChannelCall(int kind, ChannelWrapper channel, CallHandler handler) {
        super(null, null, kind, false);
        this.channel = channel;
        this.handler = handler;
    }

    @Override
    public void onMessage(ByteBuffer message, ReplySink reply) {
        MethodCall call = channel.codec.decodeMethodCall(message);
        ResultDispatcher result = new ResultDispatcher(1, this, reply);
        try {
            // Handlers are told apart by type; a handler that is neither ChannelCallHandler nor
            // MethodCallHandler makes the cast throw ClassCastException, and the catch below
            // answers that as an error too.
            if (handler instanceof ChannelCallHandler) {
                ((ChannelCallHandler) handler).handle(new ChannelCall(call.method, call.arguments, 15, false), result);
            } else {
                ((MethodCallHandler) handler).onMethodCall(call, result);
            }
        } catch (RuntimeException e) {
            // Only RuntimeExceptions are caught; the log tag names the channel, and the reply
            // carries the exception's message and its full stack trace.
            Log.e("MethodChannel#" + channel.channelName, "Failed to handle method call", e);
            reply.reply(channel.codec.encodeError(e.getMessage(), Log.getStackTraceString(e)));
        }
    }
}
