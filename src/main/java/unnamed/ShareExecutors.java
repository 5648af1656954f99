/*
 * A single Handler bound to the main looper, created once when the class loads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** The share intent is started from the main thread, through this handler. */
public abstract class ShareExecutors {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
