/*
 * Cancels a notification by id. A missing manager means there is nothing to do, and any failure is
 * logged instead of thrown, so callers never see an exception.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
    public static void dismiss(Context context, int id) {
        try {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null)
                manager.cancel(id);
        } catch (Exception e) {
            ErrorLogger.log(e, "not cancelled: ", "ZoneNotice");
        }
    }
}
