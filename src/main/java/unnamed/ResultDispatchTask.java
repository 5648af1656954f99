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
        KeyEventHandledCallback callback = this.callback;
        TunnelHealthMonitor monitor = this.monitor;
        int i = this.requestId;
        long startTime = this.startTime;
        long endTime = this.endTime;
        // For a handled callback, pending results are collected only when the tracker is enabled
        // and this is the request it awaits. Clearing pendingRequestId makes a repeat with the
        // same id dispatch EmptyList.INSTANCE.
        if (callback.handled) {
            // The verbose flag is set on every handled callback, whether or not results are
            // collected.
            TunnelHealthMonitor.verbose = true;
            HealthTracker tracker = monitor.probeScheduler;
            Integer num;
            List results;
            if (!tracker.finished && (num = tracker.pendingRequestId) != null && i == num.intValue()) {
                tracker.pendingRequestId = null;
                tracker.inProgress = true;
                long startedAt = tracker.startedAt;
                ArrayList arrayList = new ArrayList<>();
                results = arrayList;
                tracker.collectPending(startedAt, arrayList);
            } else {
                results = EmptyList.INSTANCE;
            }
            monitor.dispatch(results);
            return;
        }
        // An unhandled callback dispatches one result built from callback.target and the recorded
        // start and end times.
        monitor.dispatch(monitor.probeScheduler.buildResult(i, (ProbeStatus) callback.target, startTime, endTime));
    }
}
