/*
 * Runs either a probe request or a tunnel-monitor task. Probe requests call ProbeClient,
 * substitute an error outcome on any failure, and decrement the shared request counter. The last
 * request to finish schedules a 30-second idle check that may unbind the probe, and the callback
 * then receives the outcome. Monitor tasks either refresh the network table or collect and
 * dispatch due probe events.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ProbeTask implements Runnable {
  public final int kind;

  public final String name;

  public final int mode;

  public final String argument;

  public final PendingResult callback;

  /** A tunnel health monitor's task: kind 0 = its probe timer fired, 1 = apply a network scan. */
  public final TunnelHealthMonitor monitor;

  public ProbeTask(int kind, String name, int mode, String argument, PendingResult callback) {
    this.kind = kind;
    this.name = name;
    this.mode = mode;
    this.argument = argument;
    this.callback = callback;
    this.monitor = null;
  }

  public ProbeTask(TunnelHealthMonitor monitor, int kind) {
    this.kind = kind;
    this.name = null;
    this.mode = 0;
    this.argument = null;
    this.callback = null;
    this.monitor = monitor;
  }

  public final void run() {
    // Only the monitor constructor sets monitor, so its presence selects the health path.
    if (monitor != null) {
      runHealth();
      return;
    }
    Outcome outcome;
    try {
      outcome = ProbeClient.invokeProbe(kind, mode, name, argument);
    } catch (Throwable th) {
      Log.w("ProbeClient", "probe call failed");
      // The callback always gets an outcome, so a failed probe still completes its caller.
      outcome = new ErrorOutcome("probeUnavailable");
    }

    // The last finished request schedules the idle release check.
    if (ProbeClient.requestCounter.decrementAndGet() == 0) {
      DelayedTask task = new DelayedTask(1);
      // DelayedTask kind 1 unbinds the probe after 30000 ms only if the counter is still zero
      // then.
      ProbeClient.scheduler.schedule(task, 30000L, TimeUnit.MILLISECONDS);
    }

    callback.complete(outcome);
  }

  private void runHealth() {
    if (kind == 1) {
      monitor.networkStateTable.refresh();
      monitor.applyActiveNetwork();
      return;
    }
    HealthTracker tracker = monitor.probeScheduler;
    List events = EmptyList.INSTANCE;
    // A finished tracker dispatches an empty event list instead of collecting new events.
    if (!tracker.finished) {
      long now = SystemClock.elapsedRealtime();
      ArrayList collected = new ArrayList();
      // Armed is cleared before enqueuing, so the tracker can be re-armed by what it schedules.
      tracker.armed = false;
      tracker.enqueueProbes(now, EmptyList.INSTANCE, collected);
      tracker.enqueueTimers(now, collected);
      events = collected;
    }
    monitor.dispatch(events);
  }
}
