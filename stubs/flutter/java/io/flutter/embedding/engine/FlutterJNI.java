// Stand-in for io.flutter.embedding.engine.FlutterJNI, the Flutter engine's native interface. The
// engine and the Dart UI are not in this repository; this plays the Dart side. It reads plain-text
// scripts of channel calls, sends each call to the handler the Java side registered, waits for its
// reply and prints every reply, error and event that comes back, decoded. It computes nothing of the
// app's own. Under the start, the run's script (play) feeds the window's engine that is current and
// hands the other lines to Android's side; else an engine running `main` reads the file named by the
// system property xash.script. The other entrypoints read xash.script.<entrypoint>. Dart's lines:
//   call <channel> <method> [value] [-> name]   a method call; the reply is kept as $name
//   send <channel> <value> [-> name]             a message on a basic message channel
//   listen <channel> [value] / cancel <channel>  start or stop an event stream
//   answer <channel> <method> <value>           how Dart answers Java's calls of that method
//   write <path> <value> [-> name]               write text or bytes to a file under the app's data
//                                                folder; $name is the file's full path
//   wait <ms>                                    pause the script
// Values: null, true, false, numbers, "text", x"hex bytes", [a, b], {key: value}, $name (and
// $name/path, a path under a kept folder), and
// @<type> [fields] for a custom type of a codec (a type byte of 128 or more, then its field list).
// A call whose reply has not come within a second does not hold up the Android lines after it: its
// reply is printed when it comes, and the next Dart line waits for it.
package io.flutter.embedding.engine;

import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import unnamed.ExposedByteStream;
import unnamed.ValueCodec;

public class FlutterJNI {
    /** The engine side's receiver of Dart's messages and of Dart's answers to Java's messages. */
    public interface PlatformMessageHandler {
        void handleMessageFromDart(String channel, ByteBuffer message, int replyId);

        void handlePlatformMessageResponse(int replyId, ByteBuffer reply);
    }

    /** Where the transcript goes. */
    public static volatile PrintStream out = System.out;

    /** The app's data folder, where `write` lines put their files (the start sets it). */
    public static volatile File dataDir;

    private static final AtomicInteger running = new AtomicInteger();

    /** True when no script is running on any engine. */
    public static boolean idle() {
        return running.get() == 0;
    }

    private static final Set<String> DART = Set.of("call", "send", "listen", "cancel", "answer");

    /** Replies kept by name, for the whole run. */
    private static final Map<String, Object> names = new ConcurrentHashMap<>();

    /** The window engines running `main` under the run's script, the current one last; null: no run. */
    private static volatile List<FlutterJNI> windows;

    /** Calls whose replies have not come yet; the next Dart line waits for them. */
    private static final List<CompletableFuture<Void>> deferred = new CopyOnWriteArrayList<>();

    private static final Map<String, Object> runAnswers = new ConcurrentHashMap<>();

    private volatile PlatformMessageHandler handler;
    private volatile boolean destroyed;
    private Thread dart;
    private final AtomicInteger nextReplyId = new AtomicInteger(1);
    private final Map<Integer, CompletableFuture<byte[]>> waiting = new ConcurrentHashMap<>();
    private final Set<String> streams = ConcurrentHashMap.newKeySet();
    private Map<String, Object> answers = new ConcurrentHashMap<>();

    /**
     * Any thread may set the handler in this stub, unlike the engine's FlutterJNI, which first
     * checks that it is on the main thread.
     */
    public void setPlatformMessageHandler(PlatformMessageHandler handler) {
        this.handler = handler;
    }

    /** No frames are drawn here. */
    public void onVsync(long frameDelayNanos, long refreshPeriodNanos, long cookie) {
    }

    /** No fonts are rendered here, so there is no font manager to warm. */
    public void prefetchDefaultFontManager() {
    }

    public void destroy() {
        destroyed = true;
        List<FlutterJNI> live = windows;
        if (live != null) {
            live.remove(this);
        }
        Thread thread = dart;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Runs no Dart code, unlike the engine's FlutterJNI, which starts the named entrypoint from
     * the bundle. During a windowed run, an engine running `main` only joins the window list and
     * shares the run's answers. Any other engine plays its own script on a new thread, counted in
     * running until the script ends, fails or is interrupted by destroy.
     */
    public void runBundleAndSnapshotFromLibrary(String bundlePath, String entrypoint) {
        List<FlutterJNI> live = windows;
        if ("main".equals(entrypoint) && live != null) {
            answers = runAnswers;
            live.add(this);
            return;
        }
        String script = System.getProperty("main".equals(entrypoint) ? "xash.script" : "xash.script." + entrypoint);
        if (script == null) {
            print("dart " + entrypoint + ": no script");
            return;
        }
        running.incrementAndGet();
        dart = new Thread(() -> {
            try {
                print("dart " + entrypoint + ": " + script);
                for (String line : lines(script)) {
                    if (destroyed) {
                        break;
                    }
                    step(line, false);
                }
                print("dart " + entrypoint + ": done");
            } catch (InterruptedException e) {
                print("dart " + entrypoint + ": stopped");
            } catch (Exception e) {
                print("dart " + entrypoint + ": " + e);
            } finally {
                running.decrementAndGet();
            }
        }, "dart-" + entrypoint);
        dart.start();
    }

    private static List<String> lines(String script) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static String verb(String line) {
        return line.split("\\s+", 2)[0];
    }

    /** While on, an engine that runs `main` is a window of the run's script, not a player of its own. */
    public static void windowed(boolean on) {
        windows = on ? new CopyOnWriteArrayList<>() : null;
        names.clear();
        runAnswers.clear();
    }

    /**
     * The run's script, played to its end on the calling thread: Dart's lines go to the window
     * engine that is current (waiting up to 30 s for one to be up), the other lines to android,
     * which does them and answers false for a line it does not know.
     */
    public static void play(String script, Predicate<String> android) throws Exception {
        print("dart: " + script);
        play(lines(script), android);
        print("dart: done");
    }

    private static void play(List<String> lines, Predicate<String> android) throws Exception {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            String verb = verb(line);
            if (!DART.contains(verb) && !verb.equals("write") && !verb.equals("wait")) {
                if (!android.test(line)) {
                    print("unknown script line: " + line);
                }
                continue;
            }
            if (!DART.contains(verb)) {
                new FlutterJNI().step(line, false);
                continue;
            }
            awaitDeferred();
            FlutterJNI window = window(line);
            if (window != null) {
                window.step(line, i + 1 < lines.size() && !DART.contains(verb(lines.get(i + 1))));
            }
        }
        awaitDeferred();
    }

    /** The window engine that is current, once one is up (within 30 s), else null. */
    private static FlutterJNI window(String line) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            List<FlutterJNI> live = windows;
            if (!live.isEmpty()) {
                return live.get(live.size() - 1);
            }
        }
        print("dart: no window for: " + line);
        return null;
    }

    private static void awaitDeferred() throws InterruptedException {
        for (CompletableFuture<Void> reply : deferred) {
            try {
                reply.get(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                print("< no reply: " + e);
            }
            deferred.remove(reply);
        }
    }

    private void step(String line, boolean mayDefer) throws Exception {
        Parser p = new Parser(line);
        String verb = p.word();
        switch (verb) {
            case "call": {
                String channel = p.word();
                String method = p.word();
                Object arguments = p.more() && !p.arrow() ? p.value() : null;
                print("> " + channel + " " + method + (arguments == null ? "" : " " + format(arguments)));
                exchange(channel + " " + method, channel, encode(method, arguments), true, p.keep(), mayDefer);
                return;
            }
            case "send": {
                String channel = p.word();
                Object message = p.value();
                print("> " + channel + " " + format(message));
                exchange(channel, channel, encode(message), false, p.keep(), mayDefer);
                return;
            }
            case "listen": {
                String channel = p.word();
                streams.add(channel);
                Object arguments = p.more() ? p.value() : null;
                print("> " + channel + " listen" + (arguments == null ? "" : " " + format(arguments)));
                exchange(channel + " listen", channel, encode("listen", arguments), true, null, false);
                return;
            }
            case "cancel": {
                String channel = p.word();
                print("> " + channel + " cancel");
                exchange(channel + " cancel", channel, encode("cancel", null), true, null, false);
                streams.remove(channel);
                return;
            }
            case "answer": {
                String key = p.word() + " " + p.word();
                answers.put(key, p.value());
                return;
            }
            case "write": {
                File file = new File(dataDir, p.word());
                Object value = p.value();
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), value instanceof byte[] ? (byte[]) value
                        : String.valueOf(value).getBytes(StandardCharsets.UTF_8));
                print("> write " + file.getPath() + " " + file.length() + " bytes");
                String name = p.keep();
                if (name != null) {
                    names.put(name, file.getPath());
                }
                return;
            }
            case "wait":
                Thread.sleep(Long.parseLong(p.word()));
                return;
            default:
                throw new IllegalArgumentException("unknown script line: " + line);
        }
    }

    private static final Object NULL = new Object();

    /** Custom types of a codec: @type [fields]. */
    private static final class Custom {
        final int type;
        final Object fields;

        Custom(int type, Object fields) {
            this.type = type;
            this.fields = fields;
        }
    }

    /** The standard codec, with custom types read and written as their type byte and field list. */
    private static final ValueCodec CODEC = new ValueCodec() {
        @Override
        public void writeValue(ExposedByteStream stream, Object value) {
            if (value instanceof Custom) {
                stream.write(((Custom) value).type);
                value = ((Custom) value).fields;
            }
            super.writeValue(stream, value);
        }

        @Override
        public Object readValue(ByteBuffer buffer) {
            int type = buffer.hasRemaining() ? buffer.get(buffer.position()) & 0xff : 0;
            if (type < 128) {
                return super.readValue(buffer);
            }
            buffer.get();
            return new Custom(type, readValue(buffer));
        }
    };

    private static ByteBuffer encode(Object... values) {
        ExposedByteStream stream = new ExposedByteStream();
        for (Object value : values) {
            CODEC.writeValue(stream, value);
        }
        ByteBuffer message = ByteBuffer.allocateDirect(stream.size());
        message.put(stream.buffer(), 0, stream.size());
        message.rewind();
        return message;
    }

    /**
     * Sends one message to Java and prints what comes back (a method call's envelope, or a plain
     * value); the value is kept as keepAs. With mayDefer, a reply that takes longer than a second
     * is printed when it comes, and this returns at once.
     */
    private void exchange(String what, String channel, ByteBuffer message, boolean envelope, String keepAs,
            boolean mayDefer) throws Exception {
        int replyId = nextReplyId.getAndIncrement();
        CompletableFuture<byte[]> reply = new CompletableFuture<>();
        waiting.put(replyId, reply);
        handler.handleMessageFromDart(channel, message, replyId);
        try {
            replied(what, reply.get(mayDefer ? 1 : 30, TimeUnit.SECONDS), envelope, keepAs);
            waiting.remove(replyId);
        } catch (TimeoutException e) {
            if (mayDefer) {
                deferred.add(reply.orTimeout(30, TimeUnit.SECONDS).handle((bytes, error) -> {
                    waiting.remove(replyId);
                    replied(what, error == null ? bytes : reply, envelope, keepAs);
                    return null;
                }));
                return;
            }
            waiting.remove(replyId);
            replied(what, reply, envelope, keepAs);
        } catch (InterruptedException e) {
            // The engine is going away; a reply already on its way is still printed.
            try {
                replied(what, reply.get(200, TimeUnit.MILLISECONDS), envelope, keepAs);
            } catch (Exception late) {
                print("< " + what + " : no reply");
            }
            throw e;
        }
    }

    /** Prints a reply: bytes, null for an empty reply, or the future that never completed. */
    private static void replied(String what, Object bytes, boolean envelope, String keepAs) {
        Object value = null;
        if (bytes instanceof CompletableFuture) {
            print("< " + what + " : no reply");
        } else if (bytes == null) {
            print("< " + what + " : not implemented");
        } else {
            ByteBuffer reply = wrap((byte[]) bytes);
            if (!envelope || reply.get() == 0) {
                value = CODEC.readValue(reply);
                print("< " + what + " = " + format(value));
            } else {
                print("< " + what + " ! " + error(reply));
            }
        }
        if (keepAs != null) {
            names.put(keepAs, value == null ? NULL : value);
        }
    }

    /**
     * The engine's FlutterJNI passes this reply on to Dart's waiting callback. Here it completes
     * the future that exchange waits on, copying size bytes from the buffer's start; a reply id
     * that is no longer waited on is dropped.
     */
    public void invokePlatformMessageResponseCallback(int replyId, ByteBuffer message, int size) {
        CompletableFuture<byte[]> reply = waiting.get(replyId);
        if (reply != null) {
            reply.complete(copy(message, size));
        }
    }

    /**
     * Where the engine hands Dart an empty reply, this completes the waiter with null, which the
     * transcript prints as "not implemented".
     */
    public void invokePlatformMessageEmptyResponseCallback(int replyId) {
        CompletableFuture<byte[]> reply = waiting.get(replyId);
        if (reply != null) {
            reply.complete(null);
        }
    }

    /** A message from Java: an event on a stream Dart listens to, else a method call. */
    public void dispatchPlatformMessage(String channel, ByteBuffer message, int size, int replyId) {
        // The engine's FlutterJNI delivers this message to Dart. Here a call is only decoded and
        // printed, and only an `answer` line for its channel and method produces a success
        // envelope. Otherwise handlePlatformMessageResponse gets null, which Java's method
        // channels treat as not implemented. Messages that arrive after destroy are dropped
        // without any reply.
        if (destroyed) {
            return;
        }
        if (streams.contains(channel)) {
            if (message == null) {
                print("<< " + channel + " end");
                return;
            }
            ByteBuffer envelope = wrap(copy(message, size));
            print(envelope.get() == 0 ? "<< " + channel + " event " + format(CODEC.readValue(envelope))
                    : "<< " + channel + " error " + error(envelope));
            return;
        }
        ByteBuffer call = wrap(copy(message, size));
        Object method = CODEC.readValue(call);
        Object arguments = CODEC.readValue(call);
        print("<< " + channel + " " + method + (arguments == null ? "" : " " + format(arguments)));
        if (replyId == 0) {
            return;
        }
        ByteBuffer answer = null;
        String key = channel + " " + method;
        if (answers.containsKey(key)) {
            ExposedByteStream stream = new ExposedByteStream();
            stream.write(0);
            CODEC.writeValue(stream, answers.get(key));
            answer = ByteBuffer.allocateDirect(stream.size());
            answer.put(stream.buffer(), 0, stream.size());
            answer.rewind();
        }
        handler.handlePlatformMessageResponse(replyId, answer);
    }

    private static String error(ByteBuffer envelope) {
        String text = CODEC.readValue(envelope) + " " + format(CODEC.readValue(envelope)) + " " + format(CODEC.readValue(envelope));
        // A handler that threw adds its stack trace; only its first line is shown.
        if (envelope.hasRemaining()) {
            text += " " + String.valueOf(CODEC.readValue(envelope)).split("\n")[0];
        }
        return text;
    }

    private static byte[] copy(ByteBuffer message, int size) {
        byte[] bytes = new byte[size];
        ByteBuffer source = message.duplicate();
        source.position(0);
        source.get(bytes, 0, size);
        return bytes;
    }

    private static ByteBuffer wrap(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder());
    }

    /** Prints one transcript line. */
    public static synchronized void print(String line) {
        out.println(line);
        out.flush();
    }

    /** Values as the script writes them; map keys in sorted order. */
    public static String format(Object value) {
        if (value instanceof String) {
            return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
        } else if (value instanceof byte[]) {
            StringBuilder hex = new StringBuilder("x\"");
            for (byte b : (byte[]) value) {
                hex.append(String.format("%02x", b));
            }
            return hex.append('"').toString();
        } else if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) {
                items.add(format(item));
            }
            return "[" + String.join(", ", items) + "]";
        } else if (value instanceof Map) {
            Map<String, String> sorted = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sorted.put(e.getKey() instanceof String ? (String) e.getKey() : format(e.getKey()), format(e.getValue()));
            }
            List<String> items = new ArrayList<>();
            sorted.forEach((k, v) -> items.add(k + ": " + v));
            return "{" + String.join(", ", items) + "}";
        } else if (value instanceof Custom) {
            return "@" + ((Custom) value).type + " " + format(((Custom) value).fields);
        } else if (value instanceof int[]) {
            return Arrays.toString((int[]) value);
        } else if (value instanceof long[]) {
            return Arrays.toString((long[]) value);
        } else if (value instanceof double[]) {
            return Arrays.toString((double[]) value);
        }
        return String.valueOf(value);
    }

    /** Reads the words and values of one script line. */
    private static final class Parser {
        final String s;
        int pos;

        Parser(String s) {
            this.s = s;
        }

        void skip() {
            while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) {
                pos++;
            }
        }

        boolean more() {
            skip();
            return pos < s.length();
        }

        boolean arrow() {
            skip();
            return s.startsWith("->", pos);
        }

        /** The name after "->", or null. */
        String keep() {
            if (!arrow()) {
                return null;
            }
            pos += 2;
            return word();
        }

        String word() {
            skip();
            int start = pos;
            while (pos < s.length() && !Character.isWhitespace(s.charAt(pos)) && ",:]}".indexOf(s.charAt(pos)) < 0) {
                pos++;
            }
            if (start == pos) {
                throw new IllegalArgumentException("word expected at " + pos + ": " + s);
            }
            return s.substring(start, pos);
        }

        void expect(char c) {
            skip();
            if (pos >= s.length() || s.charAt(pos) != c) {
                throw new IllegalArgumentException("'" + c + "' expected at " + pos + ": " + s);
            }
            pos++;
        }

        Object value() {
            skip();
            char c = s.charAt(pos);
            if (c == '"') {
                return text();
            } else if (c == 'x' && s.startsWith("x\"", pos)) {
                pos++;
                String hex = text();
                byte[] bytes = new byte[hex.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                return bytes;
            } else if (c == '[') {
                pos++;
                List<Object> list = new ArrayList<>();
                while (more() && s.charAt(pos) != ']') {
                    list.add(value());
                }
                expect(']');
                return list;
            } else if (c == '{') {
                pos++;
                Map<Object, Object> map = new LinkedHashMap<>();
                while (more() && s.charAt(pos) != '}') {
                    Object key = s.charAt(pos) == '"' ? text() : word();
                    expect(':');
                    map.put(key, value());
                }
                expect('}');
                return map;
            } else if (c == '@') {
                pos++;
                int type = Integer.parseInt(word());
                return new Custom(type, value());
            } else if (c == '$') {
                pos++;
                String[] name = word().split("/", 2);
                if (!names.containsKey(name[0])) {
                    throw new IllegalArgumentException("no reply kept as $" + name[0]);
                }
                Object value = names.get(name[0]);
                return name.length > 1 ? value + "/" + name[1] : value == NULL ? null : value;
            }
            String word = word();
            switch (word) {
                case "null":
                    return null;
                case "true":
                    return true;
                case "false":
                    return false;
                default:
                    if (word.contains(".")) {
                        return Double.parseDouble(word);
                    }
                    long number = Long.parseLong(word);
                    return number == (int) number ? (Object) (int) number : (Object) number;
            }
        }

        String text() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (s.charAt(pos) != '"') {
                char c = s.charAt(pos++);
                if (c == '\\') {
                    c = s.charAt(pos++);
                    c = c == 'n' ? '\n' : c;
                }
                b.append(c);
            }
            pos++;
            return b.toString();
        }
    }
}
