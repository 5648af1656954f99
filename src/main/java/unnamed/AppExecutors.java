/*
 * Shared single background thread for queued work, plus a handler for posting results back to the
 * main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AppExecutors {
  public static final ExecutorService executor = Executors.newSingleThreadExecutor();
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
