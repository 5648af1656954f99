/*
 * One Handler on the main looper, created when the class first loads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Geo prepare results are posted here, so they reach Dart from the main thread. */
public abstract class GeoExecutors {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
