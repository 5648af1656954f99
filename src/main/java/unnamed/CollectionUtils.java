/*
 * Static helpers grouped by area, not by type. One group covers equality, lists and coroutine
 * context keys, and another covers bounded system properties and UTF-8 file output. The rest link
 * the app's features: passing VIEW links from intents to the session registry, mapping a direct
 * network check to a FilterMode, and building the health buttons of notifications. The only
 * mutable state is preferOtherServer; the VPN channel writes it, and actionsFor reads it each time
 * it builds buttons.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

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

import shop.xash.HealthActionActivity;

/**
 * Shared equality and list helpers.
 */
public class CollectionUtils {

    /** Set by the VPN channel's setOtherServer: the user prefers another server. */
    public static volatile boolean preferOtherServer;

    /**
     * The constructor ignores owner; the helpers are all static.
     */
    protected CollectionUtils(Object owner) {
    }

    /** Null-safe equality: two nulls are equal, otherwise a.equals(b). */
    public static boolean areEqual(Object a, Object b) {
        // E.g. areEqual(null, null) is true and areEqual(null, "a") is false.
        return Objects.equals(a, b);
    }

    /** A read-only list holding just element. */
    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }

    /** A new list with the elements of items, in iteration order. */
    public static List toList(Iterable items) {
        // Always a fresh ArrayList, even when items is already a list, so callers may change the
        // result.
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * Returned by a job's completion while it waits for its children (kotlinx
     * COMPLETING_WAITING_CHILDREN).
     */
    public static final Object UNDECIDED = new Marker("COMPLETING_WAITING_CHILDREN");

    /** A complete job's state as its value; no state here is boxed (kotlinx unboxState). */
    public static Object unwrap(Object state) {
        return state;
    }

    /** A context element without key: the empty context when it is the element's key. */
    public static CoroutineContext minusElementKey(ContextElement element, ContextKey key) {
        // Keys are compared by identity, so a key that is equal but not the same object does not
        // match.
        return element.getKey() == key ? EmptyContext.INSTANCE : element;
    }

    /** The element itself when key is its key, otherwise null. */
    public static ContextElement getElement(ContextElement element, ContextKey key) {
        return element.getKey() == key ? element : null;
    }

    /**
     * The long system property name, def when unset; a value that is no number or outside
     * min..max throws.
     */
    public static long systemProp(String name, long def, long min, long max) {
        String value = System.getProperty(name);
        // E.g. with range 1..10, "5" returns 5, "abc" throws as an unrecognized value, and "20"
        // throws as out of range.
        if (value == null) {
            return def;
        }
        long parsed;
        try {
            parsed = Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException(
                    "System property '" + name + "' has unrecognized value '" + value + "'");
        }
        if (parsed < min || parsed > max) {
            throw new IllegalStateException("System property '" + name + "' should be in range "
                    + min + ".." + max + ", but is '" + parsed + "'");
        }
        return parsed;
    }

    /** Writes each line and a line feed to file, in UTF-8, replacing what it held. */
    public static void writeLines(File file, List<String> lines) throws IOException {
        // FileOutputStream truncates an existing file. try-with-resources closes the writer even
        // when a write throws. The last line also ends in a line feed.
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
        // With restore true, or an action other than VIEW, the link is only logged and not
        // offered.
        if (!restore && "android.intent.action.VIEW".equals(action))
            SessionHolder.instance.offer(data);
    }

    /**
     * The mode a direct network check shows: no network is offline; an outside host answering is
     * full access; only a host on the whitelists answering is whitelists; none answering is offline.
     */
    public static FilterMode stateOf(ErrorInfo result) {
        // Status is checked first: "noNetwork" gives OFFLINE and any other non-empty status gives
        // UNKNOWN.
        if (result.status.equals("noNetwork")) return FilterMode.OFFLINE;
        if (!result.status.isEmpty()) return FilterMode.UNKNOWN;
        // With an empty status, a primary success gives FULL even if the secondary failed; a
        // failed primary with a successful secondary gives WHITELISTS.
        if (result.primary.success) return FilterMode.FULL;
        return result.secondary.success ? FilterMode.WHITELISTS : FilterMode.OFFLINE;
    }

    /**
     * The health buttons of the tunnel notice (ONGOING) and of the server-down notice (ALERT):
     * reconnect, and another server when the user prefers one.
     */
    public static ArrayList<NotificationAction> actionsFor(Context context,
            NotificationGroup group) {
        // The two groups use separate request codes, 60 and 61 for the ongoing notice and 65 and
        // 66 for the alert, so their PendingIntents don't replace each other.
        int base = group == NotificationGroup.ONGOING ? 60 : 65;
        ArrayList<NoticeAction> wanted = new ArrayList<>();
        wanted.add(new NoticeAction(base, "reconnect", "Переподключить"));
        // The second button appears only while preferOtherServer is set at the moment the
        // notification is built.
        if (preferOtherServer) wanted.add(new NoticeAction(base + 1, "other", "Другой сервер"));
        return buildNotices(context, wanted.toArray(new NoticeAction[0]));
    }

    /** Buttons that open HealthActionActivity with xash-health:key. */
    public static ArrayList<NotificationAction> buildNotices(Context context,
            NoticeAction... notices) {
        ArrayList<NotificationAction> actions = new ArrayList<>();
        for (NoticeAction notice : notices) {
            // The key rides in the URI, e.g. xash-health:reconnect, so the receiving activity can
            // tell the buttons apart from the intent data.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("xash-health:" + notice.key),
                    context, HealthActionActivity.class);
            // FLAG_IMMUTABLE keeps the receiver from altering the intent; FLAG_UPDATE_CURRENT
            // updates an existing PendingIntent with the same request code and intent instead of
            // keeping the old one.
            PendingIntent pending = PendingIntent.getActivity(context, notice.requestCode, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // Every button uses the platform's sync icon and passes null for the last two
            // NotificationAction arguments.
            actions.add(new NotificationAction(IconCompat.createWithResource(context,
                    android.R.drawable.ic_popup_sync), notice.title, pending, null, null));
        }
        return actions;
    }
}
