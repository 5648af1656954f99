/*
 * Runs a three-step chain that writes the app profile. Kind 0 posts kind 1 on the main looper
 * after a delayed start. Kind 1 hands kind 2 to a single-thread pool. Kind 2 writes the profile
 * with a direct executor and no diagnostics.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
  public final int kind;

  public final Context context;

  /**
   * This constructor starts the chain at kind 0.
   */
  public StartupTask(ProfileInstallerInitializer initializer, Context context) {
    this.kind = 0;
    this.context = context;
  }

  public final void run() {
    Context context = this.context;
    switch (this.kind) {
      case 0:
        // On API 28 and later, the handler posts asynchronous messages.
        Handler worker =
            Build.VERSION.SDK_INT >= 28
                ? AsyncHandlers.createAsync(Looper.getMainLooper())
                : new Handler(Looper.getMainLooper());

        // Post the next step after 5 seconds plus a random jitter.
        int jitter = new Random().nextInt(Math.max(1000, 1));
        // Math.max(1000, 1) is 1000, so jitter is 0 to 999 and the delay is 5000 to 5999 ms.
        worker.postDelayed(new StartupTask(context, 1), jitter + 5000);
        return;
      case 1:
        ThreadPoolExecutor executor =
            new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        executor.execute(new StartupTask(context, 2));
        return;
      default:
        ProfileWriter.writeProfile(context, new DirectExecutor(), ProfileWriter.NO_DIAGNOSTICS, false);
        return;
    }
  }

  public StartupTask(Context context, int kind) {
    this.kind = kind;
    this.context = context;
  }
}
