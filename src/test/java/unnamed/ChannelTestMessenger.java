/*
 * Field initializers launch MainActivity when the messenger is built and capture the handler map
 * that its engine's messenger registered, so calls go straight to those handlers. A call is
 * encoded with StandardCallCodec, delivered, then awaited by idling the main looper until a reply
 * arrives; the outgoing message and the reply are each flipped before they are read. Key, network
 * and task helpers set up the static state that tests share. Both rules clear the system
 * properties they set, so nothing leaks into later tests.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import shop.xash.MainActivity;
import shop.xash.Start;

/**
 * Plays the Dart side for channel tests: starts the UI activity as Android does, sends encoded calls
 * and messages to the handlers its engine registered, and waits for the answer while the main
 * looper runs; as a rule, it closes the activity after the test. {@link Scripts} plays the Dart side
 * from scripts instead, through the FlutterJNI stand-in.
 */
public final class ChannelTestMessenger extends ExternalResource {
    /**
     * Built during field initialization, so the activity is already running when the test body
     * starts, whether this object is a rule or made by hand.
     */
    final ActivityController<MainActivity> ui = launch();
    final MainActivity activity = ui.get();
    /**
     * Handlers are keyed by channel name; delivering to a channel with no handler fails on the
     * null lookup.
     */
    final Map<String, IncomingHandler> handlers = activity.delegate.engine.engine.messenger.handlers;

    /** This messenger is the Dart side: no script left by another test runs beside it. */
    private static ActivityController<MainActivity> launch() {
        System.clearProperty("xash.script");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Closes the activity, so that no resumed window is left to later tests, and forgets the trusted key. */
    @Override
    public void after() {
        ui.pause().stop().destroy();
        System.clearProperty("engine.keys");
    }

    /** Delivers an encoded message; the reply lands in the returned holder (empty for "no answer"). */
    AtomicReference<ByteBuffer> deliver(String channel, ByteBuffer message) {
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        // flip sets the limit to the written length and the position to zero, so the handler reads
        // the message from its start.
        message.flip();
        // A null reply becomes an empty buffer so the holder still turns non-null, which ends the
        // wait in awaitBytes; its zero position then counts as no answer.
        handlers.get(channel).onMessage(message, r -> reply.set(r == null ? ByteBuffer.allocate(0) : r));
        return reply;
    }

    AtomicReference<ByteBuffer> start(String channel, String method, Object args) {
        return deliver(channel, StandardCallCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args, 15, false)));
    }

    /** The reply bytes, flipped, once they come (within 30 s). */
    static ByteBuffer awaitBytes(AtomicReference<ByteBuffer> reply) {
        // Idles the main looper every 5 ms, since handlers may answer from posted work; after 30 s
        // without a reply it falls through to the check below.
        for (long end = System.currentTimeMillis() + 30_000; reply.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ByteBuffer r = reply.get();
        // A position of 0 means nothing was written, as with the empty buffer made for a null
        // reply; flip then exposes the written bytes for decoding.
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

    /** The call's value, or "error:" and the error code. */
    Object answer(String channel, String method, Object args) {
        try {
            return call(channel, method, args);
        } catch (RemoteCallException e) {
            // Error codes become plain strings, so one assertEquals can compare success and error
            // answers alike.
            return "error:" + e.code;
        }
    }

    /** A call's arguments: keys and values in turn. */
    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Pairs are read two at a time; an odd count throws on the last key, and a repeated key
        // keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** A new Ed25519 key that the engine trusts as k1 (system property engine.keys; the rules clear it). */
    public static KeyPair trustedKey() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
        // Only the public key's X.509 encoding is published, in Base64 under the id k1; this
        // replaces any key set before.
        System.setProperty("engine.keys", "k1=" + Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        return pair;
    }

    /**
     * Signs the data with the pair's private key, so the k1 public key set by trustedKey verifies
     * the result.
     */
    public static byte[] sign(KeyPair pair, byte[] data) throws Exception {
        Signature signer = Signature.getInstance("Ed25519");
        signer.initSign(pair.getPrivate());
        signer.update(data);
        return signer.sign();
    }

    /** Gives the active network just these capabilities. */
    public static void network(int... capabilities) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Capabilities not listed are absent; a call with none leaves the active network without
        // any.
        for (int capability : capabilities) shadowOf(caps).addCapability(capability);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** An app task as Android lists it (Robolectric gives every activity task id 0). */
    public static ActivityManager.AppTask task(int id, String activity, String action, int activities) {
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.taskId = id;
        // taskId and persistentId are both set to id, so a lookup by either one finds this task.
        info.persistentId = id;
        info.numActivities = activities;
        info.baseIntent = new Intent(action).setClassName(RuntimeEnvironment.getApplication(), activity);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        return task;
    }

    /**
     * The Dart side played from scripts by the FlutterJNI stand-in: writes the scripts, keeps the
     * transcript, and after the test clears the scripts it named (xash.script*) and engine.keys.
     */
    public static final class Scripts extends ExternalResource {
        private final ByteArrayOutputStream transcript = new ByteArrayOutputStream();

        @Override
        protected void before() {
            // Autoflush puts each written line into the transcript at once, so expect sees output
            // written just before it.
            FlutterJNI.out = new PrintStream(transcript, true);
        }

        @Override
        protected void after() {
            FlutterJNI.out = System.out;
            System.clearProperty("engine.keys");
            // stringPropertyNames returns a copy of the names, so the loop can clear properties
            // while it iterates.
            for (String key : System.getProperties().stringPropertyNames()) {
                if (key.startsWith("xash.script")) System.clearProperty(key);
            }
        }

        /** Writes the lines to a script file; returns its path. */
        public String script(String lines) throws IOException {
            File file = File.createTempFile("script", ".txt");
            // deleteOnExit removes the file only when the JVM ends, not after each test.
            file.deleteOnExit();
            Files.write(file.toPath(), lines.getBytes(StandardCharsets.UTF_8));
            return file.getPath();
        }

        /** Names the script that an entrypoint other than main (messagesMain, alwaysOnMain...) runs. */
        public void entrypoint(String name, String lines) throws IOException {
            // The key is xash.script. followed by the entrypoint name; after() removes it along
            // with the other xash.script keys.
            System.setProperty("xash.script." + name, script(lines));
        }

        /** The start: launches the app with the script and lets it run to its end. */
        public ActivityController<? extends Activity> open(String lines) throws Exception {
            return Start.open(script(lines));
        }

        /** Launches the UI through the launcher entry with the script, without waiting for it. */
        public ActivityController<MainActivity> launch(String lines) throws IOException {
            System.setProperty("xash.script", script(lines));
            Context app = RuntimeEnvironment.getApplication();
            // The launcher intent is the one the package manager resolves for this app, unlike the
            // default intent that launch() at the top uses.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            return Robolectric.buildActivity(MainActivity.class, launch).setup();
        }

        public String text() {
            return transcript.toString();
        }

        public void reset() {
            // Clears the transcript, so later expect calls see only what comes after.
            transcript.reset();
        }

        public void expect(String line) {
            // Matching is by substring, so a line can be checked by its prefix alone; the failure
            // message includes the whole transcript.
            assertTrue("missing: " + line + "\n" + text(), text().contains(line));
        }
    }
}
