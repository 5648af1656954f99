/*
 * Gathers static helpers used by both the VPN service and the activity: a notification cancel,
 * proxy argument checks, network and permission queries, an alert notification and a big-endian
 * writer. It also holds the shared static state, namely the restart token, the resumed count and
 * the foreground listener pair. The two abstract methods are left to subclasses, and nothing in
 * this class calls them.
 */
package unnamed;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

/**
 * Checks of the device's state (network, permissions) and the small process-wide state the VPN
 * service and the activity share.
 */
public abstract class PermissionChecker {
    /** The restart token of the VPN channel's stop {restart: true}. */
    public static final TokenHolder tokenHolder = new TokenHolder();
    /** How many activities are resumed; listeners hear the change between none and some. */
    public static int resumedCount;
    public static StateListener foregroundListener;
    public static ListenerAdapter foregroundAdapter;

    /** Before a swap: the old server's "not answering" notice (id 6) no longer holds. */
    public static void beforeSwap(shop.xash.XashVpnService service) {
        try {
            NotificationManager nm = service.getSystemService(NotificationManager.class);
            // A missing NotificationManager is skipped silently, and anything thrown by the cancel
            // is logged under HealthNotice rather than passed up, so the swap goes on either way.
            if (nm != null) nm.cancel(6);
        } catch (Exception e) {
            ErrorLogger.log(e, "not cancelled: ", "HealthNotice");
        }
    }

    /** The local proxy of a start, or null unless the port is valid and the password a token. */
    public static LocalProxyArgs buildProxyArgs(Integer port, String password) {
        // For example, port 0 or 70000 gives null, as does a null password or one the token
        // pattern does not match in full; port 8080 with a matching token gives args with the
        // password first.
        if (port == null || port < 1 || port > 65535 || password == null
                || !LocalProxyArgs.TOKEN_PATTERN.pattern.matcher(password).matches()) {
            return null;
        }
        return new LocalProxyArgs(password, port);
    }

    /** True when the default network has internet (and, when asked, is validated). */
    public static boolean hasActiveNetwork(Context context, boolean validated) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // A missing manager, no active network or no capabilities all give false.
        if (cm == null) return false;
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // With validated false only NET_CAPABILITY_INTERNET is needed; with true the network must
        // also carry NET_CAPABILITY_VALIDATED, which the system sets after its connectivity check
        // succeeds.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && (!validated || caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
    }

    /** True while the system runs this app as the always-on VPN, as last seen by the service. */
    public static boolean isAlwaysOnActive(Context context, boolean fallback) {
        // fallback can only widen the answer: passing true gives true whatever the stored prefs
        // say.
        return AlwaysOnPrefs.isAlwaysOn(context) || fallback;
    }

    /** Whether notifications may be posted (always below API 33). */
    public static boolean isPermissionGranted(Context context) {
        // Below API 33 POST_NOTIFICATIONS is not a runtime permission, so the check is skipped and
        // the answer is true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || context.checkSelfPermission(
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /** Shows the final status of an always-on start that did not connect (notification 2). */
    public static void broadcastStatus(Context context, String status) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) return;
        try {
            // The alert channel is created before each post; on API 26 and later, creating a
            // channel whose id already exists does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) nm.createNotificationChannel(ChannelFactory.createAlertChannel());
            Notification notification = new Notification.Builder(context, "xash.alerts")
                    .setSmallIcon(android.R.drawable.ic_lock_lock)
                    .setContentTitle("xASH Connect")
                    .setContentText("Постоянный VPN не подключён: " + status)
                    .setAutoCancel(true)
                    .build();
            // The fixed id 2 means a newer status replaces the shown one rather than stacking, and
            // auto-cancel removes it when tapped. Any failure while building or posting is logged
            // under AlwaysOnAlerts instead of thrown.
            nm.notify(2, notification);
        } catch (Exception e) {
            ErrorLogger.log(e, "alert not posted: ", "AlwaysOnAlerts");
        }
    }

    /**
     * androidx.window's SpecificationComputer, merged into this class: a value under check (FilteredValue)
     * or one that failed (ReplacedValue).
     */
    public abstract Object getValue();

    public abstract PermissionChecker validate(String message, Function1 condition);

    /** Writes value big-endian at offset (the probe request frame's numbers). */
    public static void writeInt(byte[] bytes, int offset, int value) {
        // For example, value 0x01020304 at offset 0 gives bytes 1, 2, 3, 4, and -1 gives four 0xFF
        // bytes. The array needs at least offset + 4 bytes, or an ArrayIndexOutOfBoundsException
        // is thrown.
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }
}
