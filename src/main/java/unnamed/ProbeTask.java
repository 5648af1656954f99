package unnamed;

import android.util.Log;

import java.util.concurrent.TimeUnit;

public final class ProbeTask implements Runnable {
  public final int kind;

  public final String name;

  public final int mode;

  public final String argument;

  public final PendingResult callback;

  public ProbeTask(int kind, String name, int mode, String argument, PendingResult callback) {
    this.kind = kind;
    this.name = name;
    this.mode = mode;
    this.argument = argument;
    this.callback = callback;
  }

  public final void run() {
    int kind = this.kind;
    String name = this.name;
    int mode = this.mode;
    String argument = this.argument;
    Outcome outcome;
    try {
      outcome = ProbeClient.invokeProbe(kind, mode, name, argument);
    } catch (Throwable th) {
      Log.w("ProbeClient", "probe call failed");
      outcome = new ErrorOutcome("probeUnavailable");
    }

    // The last finished request schedules the idle release check.
    if (ProbeClient.requestCounter.decrementAndGet() == 0) {
      DelayedTask task = new DelayedTask(1);
      // 30000 ms is 30 s, and the check reads the counter again, so a newer request keeps the
      // probe bound.
      ProbeClient.scheduler.schedule(task, 30000L, TimeUnit.MILLISECONDS);
    }

    callback.complete(outcome);
  }
}
