/*
 * Creates the tunnel and alert notification channels that the service's VPN start posts to. It
 * does nothing below Android O or when there is no notification manager.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Set-up of the headless always-on engine's host: the notification channels its VPN start posts
 * to exist before the service starts.
 */
public abstract class HostSetup {
    public static void setup(ProfileHost host, Context context) {
        // Notification channels exist only from API 26, so older versions need no set-up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) return;
        nm.createNotificationChannel(ChannelFactory.createTunnelChannel());
        nm.createNotificationChannel(ChannelFactory.createAlertChannel());
    }
}
