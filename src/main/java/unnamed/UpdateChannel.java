/*
 * Binds the channel to an activity. The activity goes to ErrorAction with kind 1 and is kept, and
 * ActivityTracker's single shared instance is attached to the activity's Application with no
 * duplicates.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

/**
 * The update channel's host (PrivateDnsChannelHandler's default kind, through ChannelBinding): the
 * activity the Dart UI runs in. It registers ActivityTracker, which tells the update's confirmation
 * which activity is in front.
 */
public class UpdateChannel extends ErrorAction {
  public final Object activity;

  public UpdateChannel(Activity activity) {
    super(1, activity);
    this.activity = activity;
    // The callbacks go on the Application, so the tracker stays registered after this activity
    // ends.
    Application app = activity.getApplication();
    // Registered once per process, however many activities bind the channel.
    app.unregisterActivityLifecycleCallbacks(ActivityTracker.instance);
    app.registerActivityLifecycleCallbacks(ActivityTracker.instance);
  }
}
