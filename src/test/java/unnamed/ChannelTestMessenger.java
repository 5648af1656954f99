package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

import shop.xash.MainActivity;

/**
 * Plays the Dart side for channel tests: starts the UI activity as Android does, sends encoded calls
 * and messages to the handlers its engine registered, and waits for the answer while the main
 * looper runs.
 */
final class ChannelTestMessenger {
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final Map<String, IncomingHandler> handlers = activity.delegate.engine.engine.messenger.handlers;

    /** Delivers an encoded message; the reply lands in the returned holder (empty for "no answer"). */
    AtomicReference<ByteBuffer> deliver(String channel, ByteBuffer message) {
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        message.flip();
        handlers.get(channel).onMessage(message, r -> reply.set(r == null ? ByteBuffer.allocate(0) : r));
        return reply;
    }

    AtomicReference<ByteBuffer> start(String channel, String method, Object args) {
        return deliver(channel, StandardCallCodec.INSTANCE.encodeMethodCall(new TaggedPair(method, args, 15, false)));
    }

    /** The reply bytes, flipped, once they come (within 5 s). */
    static ByteBuffer awaitBytes(AtomicReference<ByteBuffer> reply) {
        for (long end = System.currentTimeMillis() + 5000; reply.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ByteBuffer r = reply.get();
        if (r == null || r.position() == 0) throw new AssertionError("no answer");
        r.flip();
        return r;
    }

    /** The call's value; an error answer throws RemoteCallException. */
    static Object await(AtomicReference<ByteBuffer> reply) {
        return StandardCallCodec.INSTANCE.decodeEnvelope(awaitBytes(reply));
    }

    Object call(String channel, String method, Object args) {
        return await(start(channel, method, args));
    }
}
