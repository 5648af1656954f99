// Stand-in for io.flutter.embedding.engine.FlutterJNI, the Flutter engine's native interface. The
// engine and the Dart UI are not in this repository; this plays the Dart side. When an entrypoint
// runs, it reads a plain-text script of channel calls (the file named by the system property
// xash.script for `main`, xash.script.<entrypoint> for the others), sends each call to the
// handler the Java side registered, waits for its reply and prints every reply, error and event
// that comes back, decoded. It computes nothing of the app's own. Script lines:
//   call <channel> <method> [value] [-> name]   a method call; the reply is kept as $name
//   listen <channel> [value] / cancel <channel>  start or stop an event stream
//   answer <channel> <method> <value>           how Dart answers Java's calls of that method
//   wait <ms>                                    pause the Dart side
// Values: null, true, false, numbers, "text", x"hex bytes", [a, b], {key: value}, $name.
package io.flutter.embedding.engine;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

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

    private static final AtomicInteger running = new AtomicInteger();

    /** True when no script is running on any engine. */
    public static boolean idle() {
        return running.get() == 0;
    }

    private volatile PlatformMessageHandler handler;
    private volatile boolean destroyed;
    private Thread dart;
    private final AtomicInteger nextReplyId = new AtomicInteger(1);
    private final Map<Integer, CompletableFuture<byte[]>> waiting = new ConcurrentHashMap<>();
    private final Set<String> streams = ConcurrentHashMap.newKeySet();
    private final Map<String, Object> answers = new ConcurrentHashMap<>();
    private final Map<String, Object> names = new ConcurrentHashMap<>();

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
        Thread thread = dart;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void runBundleAndSnapshotFromLibrary(String bundlePath, String entrypoint) {
        String script = System.getProperty("main".equals(entrypoint) ? "xash.script" : "xash.script." + entrypoint);
        if (script == null) {
            print("dart " + entrypoint + ": no script");
            return;
        }
        running.incrementAndGet();
        dart = new Thread(() -> {
            try {
                print("dart " + entrypoint + ": " + script);
                for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
                    line = line.trim();
                    if (destroyed) {
                        break;
                    }
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        step(line);
                    }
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

    private void step(String line) throws Exception {
        Parser p = new Parser(line);
        String verb = p.word();
        switch (verb) {
            case "call": {
                String channel = p.word();
                String method = p.word();
                Object arguments = p.more() && !p.arrow() ? p.value() : null;
                Object result = call(channel, method, arguments);
                if (p.arrow()) {
                    p.pos += 2;
                    names.put(p.word(), result == null ? NULL : result);
                }
                return;
            }
            case "listen": {
                String channel = p.word();
                streams.add(channel);
                call(channel, "listen", p.more() ? p.value() : null);
                return;
            }
            case "cancel": {
                String channel = p.word();
                call(channel, "cancel", null);
                streams.remove(channel);
                return;
            }
            case "answer": {
                String key = p.word() + " " + p.word();
                answers.put(key, p.value());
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

    /** Sends one call to Java and prints what comes back; returns the value, or null. */
    private Object call(String channel, String method, Object arguments) throws Exception {
        print("> " + channel + " " + method + (arguments == null ? "" : " " + format(arguments)));
        ExposedByteStream stream = new ExposedByteStream();
        ValueCodec.INSTANCE.writeValue(stream, method);
        ValueCodec.INSTANCE.writeValue(stream, arguments);
        ByteBuffer message = ByteBuffer.allocateDirect(stream.size());
        message.put(stream.buffer(), 0, stream.size());
        message.rewind();
        int replyId = nextReplyId.getAndIncrement();
        CompletableFuture<byte[]> reply = new CompletableFuture<>();
        waiting.put(replyId, reply);
        handler.handleMessageFromDart(channel, message, replyId);
        byte[] bytes;
        try {
            bytes = reply.get(30, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            print("< " + channel + " " + method + " : no reply");
            return null;
        } finally {
            waiting.remove(replyId);
        }
        if (bytes == null) {
            print("< " + channel + " " + method + " : not implemented");
            return null;
        }
        ByteBuffer envelope = wrap(bytes);
        if (envelope.get() == 0) {
            Object value = ValueCodec.INSTANCE.readValue(envelope);
            print("< " + channel + " " + method + " = " + format(value));
            return value;
        }
        print("< " + channel + " " + method + " ! " + error(envelope));
        return null;
    }

    public void invokePlatformMessageResponseCallback(int replyId, ByteBuffer message, int size) {
        CompletableFuture<byte[]> reply = waiting.get(replyId);
        if (reply != null) {
            reply.complete(copy(message, size));
        }
    }

    public void invokePlatformMessageEmptyResponseCallback(int replyId) {
        CompletableFuture<byte[]> reply = waiting.get(replyId);
        if (reply != null) {
            reply.complete(null);
        }
    }

    /** A message from Java: an event on a stream Dart listens to, else a method call. */
    public void dispatchPlatformMessage(String channel, ByteBuffer message, int size, int replyId) {
        if (destroyed) {
            return;
        }
        if (streams.contains(channel)) {
            if (message == null) {
                print("<< " + channel + " end");
                return;
            }
            ByteBuffer envelope = wrap(copy(message, size));
            print(envelope.get() == 0 ? "<< " + channel + " event " + format(ValueCodec.INSTANCE.readValue(envelope))
                    : "<< " + channel + " error " + error(envelope));
            return;
        }
        ByteBuffer call = wrap(copy(message, size));
        Object method = ValueCodec.INSTANCE.readValue(call);
        Object arguments = ValueCodec.INSTANCE.readValue(call);
        print("<< " + channel + " " + method + (arguments == null ? "" : " " + format(arguments)));
        if (replyId == 0) {
            return;
        }
        ByteBuffer answer = null;
        String key = channel + " " + method;
        if (answers.containsKey(key)) {
            ExposedByteStream stream = new ExposedByteStream();
            stream.write(0);
            ValueCodec.INSTANCE.writeValue(stream, answers.get(key));
            answer = ByteBuffer.allocateDirect(stream.size());
            answer.put(stream.buffer(), 0, stream.size());
            answer.rewind();
        }
        handler.handlePlatformMessageResponse(replyId, answer);
    }

    private static String error(ByteBuffer envelope) {
        ValueCodec codec = ValueCodec.INSTANCE;
        String text = codec.readValue(envelope) + " " + format(codec.readValue(envelope)) + " " + format(codec.readValue(envelope));
        // A handler that threw adds its stack trace; only its first line is shown.
        if (envelope.hasRemaining()) {
            text += " " + String.valueOf(codec.readValue(envelope)).split("\n")[0];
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

    private static synchronized void print(String line) {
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
    private final class Parser {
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
            } else if (c == '$') {
                pos++;
                String name = word();
                if (!names.containsKey(name)) {
                    throw new IllegalArgumentException("no reply kept as $" + name);
                }
                Object value = names.get(name);
                return value == NULL ? null : value;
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
