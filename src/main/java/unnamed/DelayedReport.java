/*
 * A runnable that reports one check as finished with no verdict, from the monitor, the check's
 * sequence number and a time.
 */
package unnamed;

/** The executor refused check seq: it counts as answered with no verdict. */
public final class DelayedReport implements Runnable {
    public final TunnelHealthMonitor monitor;
    public final int seq;
    public final long now;

    public DelayedReport(TunnelHealthMonitor monitor, int seq, long now) {
        this.monitor = monitor;
        this.seq = seq;
        this.now = now;
    }

    @Override
    public final void run() {
        // Both timestamps are now, so the result spans zero time, and status NONE marks that no
        // verdict came.
        monitor.dispatch(monitor.probeScheduler.buildResult(seq, ProbeStatus.NONE, now, now));
    }
}
