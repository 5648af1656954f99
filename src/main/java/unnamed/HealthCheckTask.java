/*
 * Runnable bound to the service and to the tunnel descriptor it was made for; when run, it acts
 * only if that descriptor is still the service's and no teardown is under way. Kind 0 is a regular
 * tick that starts a check once one is due and then plans the timer. Kind 1 starts a check at once
 * unless one is open or ran in the last 15 seconds, then plans the timer. Any other kind refreshes
 * the monitor. Kinds 0 and 1 hand their collected events to the monitor's dispatch.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import shop.xash.XashVpnService;

/**
 * Health-check job tied to one tunnel descriptor; the job's kind selects what it does.
 */
public final class HealthCheckTask implements Runnable {
    public final int kind;
    public final XashVpnService vpnService;
    /**
     * Compared by identity with the service's current descriptor, so a task that outlives its
     * tunnel does nothing.
     */
    public final ParcelFileDescriptor tunnelFd;

    public HealthCheckTask(XashVpnService vpnService, ParcelFileDescriptor tunnelFd, int kind) {
        this.kind = kind;
        this.vpnService = vpnService;
        this.tunnelFd = tunnelFd;
    }

    @Override
    public final void run() {
        XashVpnService service = this.vpnService;
        // The monitor is read at run time and may be null; then nothing happens.
        switch (this.kind) {
            case 0:
                // A job for an older descriptor, or one running during teardown, does nothing.
                if (service.tunnelFd == tunnelFd && !service.teardownGuard.get()) {
                    TunnelHealthMonitor monitor = service.healthCheck;
                    if (monitor != null) {
                        HealthTracker tracker = monitor.probeScheduler;
                        // elapsedRealtime is monotonic and counts deep sleep, so wall-clock
                        // changes do not skew the intervals.
                        long now = SystemClock.elapsedRealtime();
                        // A finished tracker leaves this empty list, so dispatch still runs with
                        // no events.
                        List actions = EmptyList.INSTANCE;
                        // When disabled, the monitor still gets the default list, so dispatch
                        // always runs.
                        if (!tracker.finished) {
                            ArrayList collected = new ArrayList();
                            // Set before the due check, whether or not a check starts.
                            tracker.probing = true;
                            // collect reads the default list and fills the new one; flush then
                            // adds to that same list.
                            tracker.enqueueProbes(now, actions, collected);
                            tracker.enqueueTimers(now, collected);
                            actions = collected;
                        }
                        // If a check started, the list holds only its two events, because
                        // enqueueTimers adds nothing while a check is open.
                        monitor.dispatch(actions);
                    }
                }
                break;
            case 1:
                if (service.tunnelFd == tunnelFd && !service.teardownGuard.get()) {
                    TunnelHealthMonitor monitor = service.healthCheck;
                    if (monitor != null) {
                        HealthTracker tracker = monitor.probeScheduler;
                        long now = SystemClock.elapsedRealtime();
                        List actions = EmptyList.INSTANCE;
                        if (!tracker.finished) {
                            ArrayList collected = new ArrayList();
                            // Unlike kind 0, the regular interval is ignored: after a passing
                            // check at 100000, whose next would be due at 160000, this path can
                            // start one at 120000.
                            Long lastProbe = tracker.lastProbeTime;
                            // Probe only when allowed, when none is in flight, and when the last
                            // probe is more than 15 seconds old. A probe at 100000 ms blocks
                            // another until after 115000 ms.
                            if (tracker.canProbe() && tracker.pendingRequestId == null && (lastProbe == null || now - lastProbe.longValue() > 15000L)) {
                                // probe stores the check's number and time, so another kind 1 run
                                // while this check is open, or within the next 15 seconds, starts
                                // nothing.
                                tracker.probe(now, collected);
                            }
                            // flush runs even when no probe starts.
                            tracker.enqueueTimers(now, collected);
                            actions = collected;
                        }
                        monitor.dispatch(actions);
                    }
                }
                break;
            case 2:
                if (service.tunnelFd == tunnelFd && !service.teardownGuard.get()) {
                    TunnelHealthMonitor monitor = service.healthCheck;
                    if (monitor != null) {
                        // Kind 2 and every other kind just refresh the monitor.
                        monitor.refresh();
                    }
                }
                break;
            default:
                if (service.tunnelFd == tunnelFd && !service.teardownGuard.get()) {
                    TunnelHealthMonitor monitor = service.healthCheck;
                    if (monitor != null) {
                        monitor.refresh();
                    }
                }
                break;
        }
    }
}
