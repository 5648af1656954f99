/*
 * Collects notification settings in public fields and turns them into a platform notification in
 * build. Fields and helpers may be set in any order before build, and each build makes a fresh
 * notification from the current values. The helper notification object only carries the small
 * icon, the time and the flags until build.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

/**
 * Builds a notification from fields set directly: title, text, small icon (notification.icon) and
 * flags (setFlag), content intent, buttons, priority, the public version and silence.
 */
public final class NotificationBuilder {
    /**
     * 5 * 1024 = 5120 characters; longer texts keep only their first 5120.
     */
    private static final int MAX_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    /** Holds the small icon and the flags. */
    public final Notification notification = new Notification();
    public final ArrayList<NotificationAction> actions = new ArrayList<>();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;
    public int defaults;
    public boolean silent;
    public Notification publicVersion;
    public MethodCall style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // The time shown is fixed when the builder is created, not when build runs.
        notification.when = System.currentTimeMillis();
    }

    /** Cuts a text to the length a notification keeps. */
    public static CharSequence limitLength(CharSequence text) {
        return text != null && text.length() > MAX_LENGTH ? text.subSequence(0, MAX_LENGTH) : text;
    }

    public final void setFlag(int flag, boolean on) {
        // Sets or clears the bits of flag: with flags 0x10, setFlag(0x2, true) gives 0x12 and
        // setFlag(0x10, false) gives 0.
        notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
    }

    public final void applyDefaults() {
        defaults = Notification.DEFAULT_ALL;
    }

    /** A big-text style (MethodCall kind 20). */
    public final void setStyle(MethodCall style) {
        this.style = style;
    }

    public final void raisePriority() {
        priority = Notification.PRIORITY_HIGH;
    }

    public final Notification build() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setDefaults(defaults)
                .setPublicVersion(publicVersion);
        if (style != null) builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
        // setSilent exists only from Android 12, so on older versions the silent field has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) builder.setSilent(silent);
        for (NotificationAction action : actions) builder.addAction(action.toAction(context));
        Notification result = builder.build();
        // The collected flags are ORed in after building, so they add to the flags the platform
        // builder set instead of replacing them.
        result.flags |= notification.flags;
        return result;
    }
}
