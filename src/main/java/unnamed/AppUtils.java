package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Small shared helpers. */
public final class AppUtils {
    private static final Pattern VERSION = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?");

    /**
     * Posts notice id on its channel (created with the given importance) unless notifications are
     * off: it opens the app, alerts only when alert is set, and gets the buttons actions returns.
     */
    public static void postNotice(android.content.Context ctx, int id, String channel, String title, int importance,
                                  String text, boolean alert, EngineWork actions) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && ctx.checkSelfPermission(
                    android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return;
            }
            android.app.NotificationManager nm = ctx.getSystemService(android.app.NotificationManager.class);
            if (nm == null) return;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new android.app.NotificationChannel(channel, title, importance));
            }
            if (!nm.areNotificationsEnabled()) return;
            android.content.Intent open = android.content.Intent.makeMainActivity(
                    new android.content.ComponentName(ctx, shop.xash.MainActivity.class))
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationBuilder b = new NotificationBuilder(ctx, channel);
            b.contentTitle = NotificationBuilder.limitLength(title);
            b.contentText = NotificationBuilder.limitLength(text);
            b.notification.icon = android.R.drawable.ic_lock_lock;
            b.contentIntent = android.app.PendingIntent.getActivity(ctx, id, open, android.app.PendingIntent.FLAG_IMMUTABLE);
            b.setFlag(android.app.Notification.FLAG_AUTO_CANCEL, true);
            b.silent = !alert;
            for (Object action : (java.util.List) actions.invoke()) {
                if (action != null) b.actions.add((NotificationAction) action);
            }
            nm.notify(id, b.build());
        } catch (Exception e) {
            ErrorLogger.log(e, "not shown: ", "ZoneNotice");
        }
    }

    /** A "major.minor.patch[-description]" version, or null when the text is not one. */
    public static ApiVersion parseVersion(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Matcher m = VERSION.matcher(text);
        if (!m.matches()) {
            return null;
        }
        return new ApiVersion(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                m.group(4) != null ? m.group(4) : "");
    }
}
