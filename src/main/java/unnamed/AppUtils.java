/*
 * Two helpers. postNotice builds and shows a notification that opens the main activity, giving up
 * silently whenever it cannot be shown. parseVersion turns a version string into an ApiVersion
 * through a regex.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Small shared helpers. */
public final class AppUtils {
    /**
     * The minor and patch groups are required and only the -description suffix is optional:
     * "1.2.3-rc" gives 1, 2, 3 and "rc", while "1.2" does not match.
     */
    private static final Pattern VERSION = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?");

    /**
     * Posts notice id on its channel (created with the given importance) unless notifications are
     * off: it opens the app, alerts only when alert is set, and gets the buttons actions returns.
     */
    public static void postNotice(android.content.Context ctx, int id, String channel, String title, int importance,
                                  String text, boolean alert, EngineWork actions) {
        try {
            // On Android 13 and later, without the runtime notification permission the method
            // returns before touching the manager.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && ctx.checkSelfPermission(
                    android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return;
            }
            android.app.NotificationManager nm = ctx.getSystemService(android.app.NotificationManager.class);
            if (nm == null) return;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The channel is created on every call on Android 8 and later. Creating one whose
                // id already exists does not change its importance.
                nm.createNotificationChannel(new android.app.NotificationChannel(channel, title, importance));
            }
            // When notifications are turned off for the app, nothing is built.
            if (!nm.areNotificationsEnabled()) return;
            android.content.Intent open = android.content.Intent.makeMainActivity(
                    new android.content.ComponentName(ctx, shop.xash.MainActivity.class))
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationBuilder builder = new NotificationBuilder(ctx, channel);
            builder.contentTitle = NotificationBuilder.limitLength(title);
            builder.contentText = NotificationBuilder.limitLength(text);
            builder.notification.icon = android.R.drawable.ic_lock_lock;
            // Using id as the request code keeps the pending intents of different notices apart.
            builder.contentIntent = android.app.PendingIntent.getActivity(ctx, id, open, android.app.PendingIntent.FLAG_IMMUTABLE);
            builder.setFlag(android.app.Notification.FLAG_AUTO_CANCEL, true);
            builder.silent = !alert;
            // actions must return a List. Null entries are skipped and every other entry must be a
            // NotificationAction.
            for (Object action : (java.util.List) actions.invoke()) {
                if (action != null) builder.actions.add((NotificationAction) action);
            }
            nm.notify(id, builder.build());
        } catch (Exception e) {
            // Any exception, including a failed cast of the actions, is logged instead of thrown.
            ErrorLogger.log(e, "not shown: ", "ZoneNotice");
        }
    }

    /** A "major.minor.patch[-description]" version, or null when the text is not one. */
    public static ApiVersion parseVersion(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Matcher matcher = VERSION.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        // A part too long for an int makes parseInt throw NumberFormatException.
        return new ApiVersion(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)),
                matcher.group(4) != null ? matcher.group(4) : "");
    }
}
