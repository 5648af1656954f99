/*
 * Builds the updates notification channel and strips URI grants from the installer's confirmation
 * Intent.
 */
package unnamed;

import android.app.NotificationChannel;
import android.content.Intent;

/** The update's notices: the channel of "updated" (id 3) and the installer's confirmation. */
public abstract class UpdateNotices {
  public static NotificationChannel updatesChannel() {
    // The channel is only built here, not registered. The third argument is its importance.
    return new NotificationChannel("xash.updates", "Обновления", 3);
  }

  /**
   * The confirmation comes from the installer and is started again under this app's identity, so
   * it keeps no URI grant flags.
   */
  public static void prepareConfirmIntent(Intent confirm) {
    // The Intent passed in is changed in place; only the two grant flags are removed, and every
    // other flag stays.
    confirm.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
  }
}
