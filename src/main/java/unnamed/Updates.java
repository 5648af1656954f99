/*
 * Static state for the pending confirmation. showConfirm starts confirmIntent over a live activity
 * and uses confirmStore.metered to start it only once.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * The update's confirmation waiting for the user: the installer's Intent and its store (network =
 * the session id, validated = no longer to be shown, metered = shown over the current activity).
 */
public abstract class Updates {
  public static Intent confirmIntent;
  public static final NetworkState confirmStore = new NetworkState();

  /**
   * Shows the confirmation over the given foreground activity. False when there is no activity or
   * confirmation or it cannot be started, so the caller falls back to notification 4.
   */
  public static boolean showConfirm(Activity activity) {
    // Read once into a local, so the null check and the start use the same Intent.
    Intent confirm = confirmIntent;
    if (activity == null || confirm == null || activity.isFinishing())
      return false;
    // Started once per resume of the activity: the confirmation is already over it.
    if (confirmStore.metered)
      return true;
    try {
      // A start that throws leaves metered false, so the next call tries again.
      activity.startActivity(confirm);
    } catch (Exception e) {
      ErrorLogger.log(e, "confirm not started: ", "UpdateNotice");
      return false;
    }
    // Set only after a successful start; nothing here sets it back to false.
    confirmStore.metered = true;
    return true;
  }
}
