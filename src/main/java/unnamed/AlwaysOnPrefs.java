/*
 * Holds the live tunnel references that the VPN channel reads under lock, two boolean flags in a
 * private preference file, and helpers for the tunnel journal and health checks. It also declares
 * the abstract field-update operations that a subclass supplies for a future.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The live tunnel as the VPN channel finds it (guarded by lock), and the always-on preferences
 * "xash.alwayson": resume (resume always-on after a sticky restart) and alwaysOn (the system runs
 * this app as always-on VPN).
 */
public abstract class AlwaysOnPrefs {
    public static final Object lock = new Object();
    /** The descriptor of the live tunnel. */
    public static ParcelFileDescriptor fd;
    /** The live tunnel for swap: (service, descriptor, journal). */
    public static VpnMethodHandler handler;
    /** The live tunnel for healthCheck. */
    public static ServiceHolder serviceHolder;

    private static SharedPreferences prefs(Context context) {
        // Every accessor opens the same private file by name.
        return context.getSharedPreferences("xash.alwayson", Context.MODE_PRIVATE);
    }

    public static boolean isEnabled(Context context) {
        // Gives false when the key was never written.
        return prefs(context).getBoolean("resume", false);
    }

    public static void setResume(Context context, boolean resume) {
        // apply writes to disk in the background. Later reads in this process see the new value at
        // once.
        prefs(context).edit().putBoolean("resume", resume).apply();
    }

    public static boolean isAlwaysOn(Context context) {
        return prefs(context).getBoolean("alwaysOn", false);
    }

    public static void setAlwaysOn(Context context, boolean alwaysOn) {
        prefs(context).edit().putBoolean("alwaysOn", alwaysOn).apply();
    }

    /** A journal line: "yyyy-MM-dd HH:mm:ss · event: label" (no label part when it is empty). */
    public static String formatJournalLine(String event, long nowMs, TimeZone zone, String label) {
        // A new format on each call avoids sharing a SimpleDateFormat between threads. Locale.ROOT
        // keeps the output the same on every device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(zone);
        String line = format.format(new Date(nowMs)) + " · " + event;
        // For event "stop" and label "wg0" the line ends in " · stop: wg0". With a null or empty
        // label it ends in " · stop".
        return label == null || label.isEmpty() ? line : line + ": " + label;
    }

    /** The result of a direct network check that could not run. */
    public static ErrorInfo defaultStatus() {
        return new ErrorInfo("unknown", null, null);
    }

    /** Live checks of the tunnel are possible: a check URL and at least one check tag. */
    public static boolean matches(String checkUrl, List checkTags) {
        // A null or empty value in either argument gives false.
        return checkUrl != null && !checkUrl.isEmpty() && checkTags != null && !checkTags.isEmpty();
    }

    /**
     * androidx.concurrent's AtomicHelper, merged into this class: how a future's fields are updated
     * (SynchronizedHelper does it under the future's lock).
     */
    public abstract void setNext(Node node, Node next);

    public abstract void setThread(Node node, Thread thread);

    public abstract boolean casState(Owner owner, State expected);

    public abstract boolean casValue(Owner owner, Object expected, Object value);

    public abstract boolean casNext(Owner owner, Node expected, Node next);
}
