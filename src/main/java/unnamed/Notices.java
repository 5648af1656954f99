/*
 * Builds a minimal notification that uses the app's own icon as the small icon and the text as its
 * title. From Android 8 the channel is passed to the builder; below that the channel is not used.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/** A one-line notification that opens tap and goes away when tapped. */
public abstract class Notices {
  public static Notification build(Context context, String channel, String text, PendingIntent tap) {
    Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ? new Notification.Builder(context, channel) : new Notification.Builder(context);
    return builder.setSmallIcon(context.getApplicationInfo().icon)
        .setContentTitle(text)
        .setContentIntent(tap)
        .setAutoCancel(true)
        .build();
  }
}
