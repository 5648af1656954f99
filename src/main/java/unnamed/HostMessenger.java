/*
 * Bridges one FlutterJNI to the app's channels: the constructor registers it as the JNI's message
 * handler, incoming messages are routed by channel name through handlers, and outgoing reply sinks
 * wait in pendingReplies under a rising id until Dart answers.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An engine's messenger. Messages from Dart reach the channel's handler on the main thread, and a
 * channel with no handler, or a handler that throws, gets an empty reply; each reply is taken once.
 * Messages to Dart carry an id when an answer is wanted, and the answer reaches its sink on the main
 * thread.
 */
public final class HostMessenger implements ChannelMessenger, FlutterJNI.PlatformMessageHandler {
    public final FlutterJNI jni;
    public final Map<String, IncomingHandler> handlers = new ConcurrentHashMap<>();
    public final Map<Integer, ReplySink> pendingReplies = new ConcurrentHashMap<>();
    /**
     * Starts at 1 because id 0 means no answer is wanted.
     */
    public final AtomicInteger nextReplyId = new AtomicInteger(1);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HostMessenger(FlutterJNI jni) {
        this.jni = jni;
        // Messages can arrive as soon as this runs; those on channels with no handler yet get
        // empty replies.
        jni.setPlatformMessageHandler(this);
    }

    @Override
    public void send(String channel, ByteBuffer message, ReplySink reply) {
        int replyId = 0;
        if (reply != null) {
            replyId = nextReplyId.getAndIncrement();
            pendingReplies.put(replyId, reply);
        }
        // The buffer's position is passed as the message size, so it must sit at the end of the
        // written bytes.
        jni.dispatchPlatformMessage(channel, message, message == null ? 0 : message.position(), replyId);
    }

    @Override
    public void setMessageHandler(String channel, IncomingHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void handleMessageFromDart(String channel, ByteBuffer message, int replyId) {
        mainHandler.post(() -> {
            // The lookup happens on the main thread when the post runs, so a handler set or
            // removed in the meantime counts.
            IncomingHandler handler = handlers.get(channel);
            if (handler == null) {
                jni.invokePlatformMessageEmptyResponseCallback(replyId);
                return;
            }
            AtomicBoolean done = new AtomicBoolean();
            ReplySink reply = result -> {
                // A second reply to the same message throws instead of answering twice.
                if (done.getAndSet(true)) {
                    throw new IllegalStateException("Reply already submitted");
                }
                if (result == null) {
                    jni.invokePlatformMessageEmptyResponseCallback(replyId);
                } else {
                    // As with sending, the position is taken as the size.
                    jni.invokePlatformMessageResponseCallback(replyId, result, result.position());
                }
            };
            try {
                handler.onMessage(message, reply);
            } catch (Exception e) {
                Log.e("DartMessenger", "Uncaught exception in binary message listener", e);
                // If the handler replied before throwing, no second reply is sent.
                if (!done.get()) {
                    reply.reply(null);
                }
            }
        });
    }

    @Override
    public void handlePlatformMessageResponse(int replyId, ByteBuffer reply) {
        // Removal means each answer reaches its sink once; an unknown or already-taken id is
        // dropped.
        ReplySink sink = pendingReplies.remove(replyId);
        if (sink != null) {
            mainHandler.post(() -> sink.reply(reply));
        }
    }
}
