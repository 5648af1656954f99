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
    public final ParcelFileDescriptor tunnelFd;

    public HealthCheckTask(XashVpnService xashVpnService, ParcelFileDescriptor parcelFileDescriptor, int i) {
        this.kind = i;
        this.vpnService = xashVpnService;
        this.tunnelFd = parcelFileDescriptor;
    }

    @Override
    public final void run() {
        int i = this.kind;
        XashVpnService xashVpnService = this.vpnService;
        ParcelFileDescriptor parcelFileDescriptor = this.tunnelFd;
        switch (i) {
            case 0:
                // A job for an older descriptor, or one running during teardown, does nothing.
                if (xashVpnService.tunnelFd == parcelFileDescriptor && !xashVpnService.teardownGuard.get()) {
                    TunnelHealthMonitor tunnelHealthMonitor = xashVpnService.healthCheck;
                    if (tunnelHealthMonitor != null) {
                        HealthTracker healthTracker = tunnelHealthMonitor.probeScheduler;
                        // elapsedRealtime is monotonic and counts deep sleep, so wall-clock
                        // changes do not skew the intervals.
                        long jElapsedRealtime = SystemClock.elapsedRealtime();
                        List actions = EmptyList.INSTANCE;
                        // When disabled, the monitor still gets the default list, so dispatch
                        // always runs.
                        if (!healthTracker.finished) {
                            ArrayList arrayList = new ArrayList();
                            healthTracker.probing = true;
                            // collect reads the default list and fills the new one; flush then
                            // adds to that same list.
                            healthTracker.enqueueProbes(jElapsedRealtime, actions, arrayList);
                            healthTracker.enqueueTimers(jElapsedRealtime, arrayList);
                            actions = arrayList;
                        }
                        tunnelHealthMonitor.dispatch(actions);
                    }
                }
                break;
            case 1:
                if (xashVpnService.tunnelFd == parcelFileDescriptor && !xashVpnService.teardownGuard.get()) {
                    TunnelHealthMonitor tunnelHealthMonitor2 = xashVpnService.healthCheck;
                    if (tunnelHealthMonitor2 != null) {
                        HealthTracker healthTracker2 = tunnelHealthMonitor2.probeScheduler;
                        long jElapsedRealtime2 = SystemClock.elapsedRealtime();
                        List list = EmptyList.INSTANCE;
                        if (!healthTracker2.finished) {
                            ArrayList arrayList = new ArrayList();
                            Long l = healthTracker2.lastProbeTime;
                            // Probe only when allowed, when none is in flight, and when the last
                            // probe is more than 15 seconds old. A probe at 100000 ms blocks
                            // another until after 115000 ms.
                            if (healthTracker2.canProbe() && healthTracker2.pendingRequestId == null && (l == null || jElapsedRealtime2 - l.longValue() > 15000L)) {
                                healthTracker2.probe(jElapsedRealtime2, arrayList);
                            }
                            // flush runs even when no probe starts.
                            healthTracker2.enqueueTimers(jElapsedRealtime2, arrayList);
                            list = arrayList;
                        }
                        tunnelHealthMonitor2.dispatch(list);
                    }
                }
                break;
            case 2:
                if (xashVpnService.tunnelFd == parcelFileDescriptor && !xashVpnService.teardownGuard.get()) {
                    TunnelHealthMonitor tunnelHealthMonitor3 = xashVpnService.healthCheck;
                    if (tunnelHealthMonitor3 != null) {
                        // Kind 2 and every other kind just refresh the monitor.
                        tunnelHealthMonitor3.refresh();
                    }
                }
                break;
            default:
                if (xashVpnService.tunnelFd == parcelFileDescriptor && !xashVpnService.teardownGuard.get()) {
                    TunnelHealthMonitor tunnelHealthMonitor4 = xashVpnService.healthCheck;
                    if (tunnelHealthMonitor4 != null) {
                        tunnelHealthMonitor4.refresh();
                    }
                }
                break;
        }
    }
}
