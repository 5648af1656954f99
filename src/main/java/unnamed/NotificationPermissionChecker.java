/*
 * Looks up the manager once, at construction. The lookup may return null when the service is
 * unavailable, so callers must check for null.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/** Gives callers the system's NotificationManager, to ask whether the app's notifications are on. */
public final class NotificationPermissionChecker {
    public final NotificationManager manager;

    public NotificationPermissionChecker(Context context) {
        this.manager = context.getSystemService(NotificationManager.class);
    }
}
