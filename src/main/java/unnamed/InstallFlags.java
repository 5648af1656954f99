/*
 * Holds the static objects that every install shares. Work given to executor runs in submission
 * order on its single thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/** The app update's install: one at a time, run on its own thread, answered on the main thread. */
public abstract class InstallFlags {
  public static final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Bound to the main looper, so runnables posted to it run on the main thread.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
  /** Set by the update channel's install and released by UpdateInstallTask on every path. */
  public static final AtomicBoolean installing = new AtomicBoolean(false);
}
