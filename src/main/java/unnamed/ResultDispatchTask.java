/*
 * Runnable that hands a result list to TunnelHealthMonitor.dispatch for a KeyEventHandledCallback.
 * A handled callback also sets the static verbose flag and drains the tracker's pending results
 * for the awaited request. An unhandled one builds its result with buildResult from the request
 * id, the callback target and the start and end times.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ResultDispatchTask implements Runnable {
    public final KeyEventHandledCallback callback;
    public final TunnelHealthMonitor monitor;
    public final int requestId;
    public final long startTime;
    public final long endTime;

    public ResultDispatchTask(KeyEventHandledCallback callback, TunnelHealthMonitor monitor, int requestId, long startTime, long endTime) {
        this.callback = callback;
        this.monitor = monitor;
        this.requestId = requestId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        // For a handled callback, pending results are collected only when the tracker is enabled
        // and this is the request it awaits. Clearing pendingRequestId makes a repeat with the
        // same id dispatch EmptyList.INSTANCE.
        if (callback.handled) {
            TunnelHealthMonitor.verbose = true;
            HealthTracker tracker = monitor.probeScheduler;
            Integer awaitedId;
            List results;
            if (!tracker.finished && (awaitedId = tracker.pendingRequestId) != null && requestId == awaitedId.intValue()) {
                tracker.pendingRequestId = null;
                // inProgress is set before collectPending runs, and collection starts from the
                // tracker's startedAt time.
                tracker.inProgress = true;
                long startedAt = tracker.startedAt;
                ArrayList collected = new ArrayList<>();
                results = collected;
                tracker.collectPending(startedAt, collected);
            } else {
                results = EmptyList.INSTANCE;
            }
            monitor.dispatch(results);
            return;
        }
        // The callback target is cast to ProbeStatus here, so a target of another type fails with
        // ClassCastException.
        monitor.dispatch(monitor.probeScheduler.buildResult(requestId, (ProbeStatus) callback.target, startTime, endTime));
    }
}
