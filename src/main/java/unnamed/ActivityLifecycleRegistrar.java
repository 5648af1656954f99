/*
 * Registers lifecycle callbacks on a single activity, and fails fast with a NullPointerException
 * from getClass() when either argument is null.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

public abstract class ActivityLifecycleRegistrar {
    public static final void registerLifecycleCallbacks(Activity activity, Application.ActivityLifecycleCallbacks callbacks) {
        activity.getClass();
        callbacks.getClass();
        activity.registerActivityLifecycleCallbacks(callbacks);
    }
}
