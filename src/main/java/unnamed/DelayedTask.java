/*
 * Runs one of several deferred jobs chosen by kind. Kind 0 collects due actions and timers from
 * NetWatcher's health stats and applies them. Kind 1 releases the probe binding once no requests
 * remain. Kind 3 re-announces a connected session, and any other value except 2 reports an unknown
 * state.
 */
package unnamed;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DelayedTask implements Runnable {
  public final int kind;

  public DelayedTask(TaskOwner owner) {
    // Kind 2 reaches the break in run, so a task built from an owner does nothing.
    this.kind = 2;
  }

  private void tick() {}

  public final void run() {
    switch (kind) {
      case 0:
        HealthStats healthStats = NetWatcher.healthStats;
        long now = SystemClock.elapsedRealtime();

        List actions;
        // With neither a deadline nor pending work, an empty list is still passed to applyActions.
        if (healthStats.deadline != null || healthStats.pending != null) {
          // Pending is cleared before collecting, so the same pending work is not gathered twice.
          healthStats.pending = null;
          ArrayList result = new ArrayList();
          healthStats.collectActions(now, result);
          healthStats.collectTimers(now, result);
          actions = result;
        } else {
          actions = EmptyList.INSTANCE;
        }

        NetWatcher.applyActions(actions);
        return;
      case 1:
        // The counter is re-read when the delay ends, so a request started in the meantime keeps
        // the probe bound.
        if (ProbeClient.requestCounter.get() == 0) {
          ProbeClient.unbindProbe();
        }
        return;
      case 2:
        break;
      case 3:
        String state = ActiveSession.state;
        if (state.equals("connected")) {
          EventSink sink = ActiveSession.eventSink;
          if (sink != null) {
            sink.send(ActiveSession.stateEvent("connected"));
          }
        }
        return;
      default:
        EventSink fallbackSink = ActiveSession.eventSink;
        if (fallbackSink != null) {
          fallbackSink.send(Collections.singletonMap("state", "unknown"));
        }
        return;
    }
  }

  public DelayedTask(int kind) {
    this.kind = kind;
  }
}
