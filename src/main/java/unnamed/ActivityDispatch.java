package unnamed;

import android.app.Activity;

public abstract class ActivityDispatch {

  /**
   * Only hosts that implement LifecycleHost and have a non-null owner get the event; others are
   * ignored.
   */
  public static void dispatchEvent(Activity host, LifecycleEvent event) {
    event.getClass();
    if (host instanceof LifecycleHost) {
      final LifecycleRegistry owner = ((LifecycleHost) host)
        .getLifecycleOwner();
      if (owner != null) {
        owner.handleEvent(event);
      }
    }
  }

}
