package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Shared equality and list helpers.
 */
public class CollectionUtils {

    /** Set by the VPN channel's setOtherServer: the user prefers another server. */
    public static volatile boolean preferOtherServer;

    protected CollectionUtils(Object owner) {
    }

    /** Null-safe equality: two nulls are equal, otherwise a.equals(b). */
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** A read-only list holding just element. */
    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }

    /** A new list with the elements of items, in iteration order. */
    public static List toList(Iterable items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    /** Returned by a job's completion while it waits for its children (kotlinx COMPLETING_WAITING_CHILDREN). */
    public static final Object UNDECIDED = new Marker("COMPLETING_WAITING_CHILDREN");

    /** A complete job's state as its value; no state here is boxed (kotlinx unboxState). */
    public static Object unwrap(Object state) {
        return state;
    }

    /** A context element without key: the empty context when it is the element's key. */
    public static CoroutineContext minusElementKey(ContextElement element, ContextKey key) {
        return element.getKey() == key ? EmptyContext.INSTANCE : element;
    }

    /** The element itself when key is its key, otherwise null. */
    public static ContextElement getElement(ContextElement element, ContextKey key) {
        return element.getKey() == key ? element : null;
    }

    /** The long system property name, def when unset; a value that is no number or outside min..max throws. */
    public static long systemProp(String name, long def, long min, long max) {
        String value = System.getProperty(name);
        if (value == null) {
            return def;
        }
        long parsed;
        try {
            parsed = Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + "'");
        }
        if (parsed < min || parsed > max) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + parsed + "'");
        }
        return parsed;
    }

    /** Writes each line and a line feed to file, in UTF-8, replacing what it held. */
    public static void writeLines(File file, List<String> lines) throws IOException {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                out.write(line);
                out.write('\n');
            }
        }
    }

    /**
     * Logs an intent a trampoline received (action and flags only, never the link) and hands a
     * VIEW link that is not a recreation to the session registry, where MainActivity's
     * takeInitial finds it.
     */
    public static void logIntent(String tag, String action, String data, int flags, boolean restore) {
        Log.i(tag, "intent " + action + " flags=" + flags + (restore ? " restored" : ""));
        if (!restore && "android.intent.action.VIEW".equals(action))
            SessionHolder.instance.offer(data);
    }
}
