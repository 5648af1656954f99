/*
 * Scheduling rests on lastProbeTime, status and deadline: nextDue picks when the next check is
 * due, enqueueProbes starts it, and enqueueTimers posts a DelayArm for it. Each check is numbered
 * and held in pendingRequestId until buildResult accepts the matching verdict or collect gives it
 * up, so at most one check is open. Verdicts raise and clear the server-down notice through
 * needsStop.
 */
package unnamed;

import android.net.Network;

import java.util.ArrayList;
import java.util.List;

/**
 * One tunnel's live-check schedule. Every method appends the HealthEvents to run to the list it is
 * given; TunnelHealthMonitor runs them. Main thread only. Times are elapsedRealtime.
 */
public final class HealthTracker {
    /** Handed in at a start, a server change and a refresh: the old server-down notice goes. */
    public static final List DEFAULT_EVENTS = CollectionUtils.listOf(NotificationCancelEvent.INSTANCE);
    /** Between checks after a failed one. */
    public static final long RETRY_MS = 15_000L;

    /** Log every verdict, not only failures (set after the engine panicked once). */
    public final boolean verbose;
    /**
     * Once set, checks, timers and results all stop: canProbe is false, enqueueTimers returns at
     * once, and buildResult yields nothing.
     */
    public boolean finished;
    public Object pending;
    /** The server-down notice is up. */
    public boolean needsStop;
    /** The probe timer is posted. */
    public boolean armed;
    /** The last check passed (or the network it failed on is gone). */
    public boolean activeOk = true;
    public boolean hasNet;
    public Network lastNetwork;
    /** A check is due then (after a network change), or null. */
    public Long deadline;
    /** Set when a swap starts (HealthCheckTask kind 0). */
    public boolean probing;
    /** Cleared when a swap was committed (ChannelTask). */
    public boolean dirty;
    /**
     * Start time of the latest check; nextDue counts from it, and null means none has run, so one
     * is due now.
     */
    public Long lastProbeTime;
    /** The server's label. */
    public String serverLabel;
    /** Live checks are possible (a check URL and tags). */
    public boolean resumable;
    /** The app is in front: notices do not alert. */
    public boolean hasPending;
    /** The last verdict. */
    public ProbeStatus status = ProbeStatus.NONE;
    /** The check in flight, or null. */
    public Integer pendingRequestId;
    /** The engine panicked: no more checks on this tunnel. */
    public boolean inProgress;
    /**
     * Set by probe to the check's start time.
     */
    public long startedAt;
    /**
     * The last verdict buildResult accepted, NONE included, whereas status never takes NONE from a
     * result.
     */
    public ProbeStatus appliedValue = ProbeStatus.NONE;
    /** The verdict a check that never answers counts as. */
    public ProbeStatus pendingValue = ProbeStatus.NONE;
    /** Between checks while they pass. */
    public long interval = 60_000L;
    /**
     * Counter behind the check numbers; the first check is 1.
     */
    private int lastSeq;

    public HealthTracker(boolean verbose) {
        this.verbose = verbose;
    }

    public final boolean canProbe() {
        return !finished && resumable && !inProgress;
    }

    /** Passes the given events on, then starts a check when one is due. */
    public final void enqueueProbes(long now, List given, ArrayList out) {
        out.addAll(given);
        // A check starts only when none is open and its due time has come.
        if (canProbe() && pendingRequestId == null && now >= nextDue(now)) {
            probe(now, out);
        }
    }

    /** Posts the probe timer for the next due check, or removes it when none can run. */
    public final void enqueueTimers(long now, ArrayList out) {
        // While a check is open, its watchdog stands in for the timer, so nothing is posted.
        if (finished || pendingRequestId != null) return;
        if (!canProbe()) {
            // armed makes StopCheckEvent go out once, not on every pass.
            if (armed) {
                armed = false;
                out.add(StopCheckEvent.INSTANCE);
            }
            return;
        }
        armed = true;
        // Clamped at zero: due 115000 at now 120000 posts DelayArm(0).
        out.add(new DelayArm(Math.max(0L, nextDue(now) - now)));
    }

    private long nextDue(long now) {
        // A network-change deadline wins over the regular schedule.
        if (deadline != null) return deadline;
        if (lastProbeTime == null) return now;
        // After a pass, or before any verdict, the gap is interval; after a failure it is
        // RETRY_MS. A failed check at 100000 is followed at 115000, a passing one at 160000.
        return lastProbeTime + (status == ProbeStatus.OK || status == ProbeStatus.NONE ? interval : RETRY_MS);
    }

    /** Starts check number seq, with a 30 s watchdog. */
    public final void probe(long now, ArrayList out) {
        int seq = ++lastSeq;
        // Only a verdict carrying this number is accepted by buildResult.
        pendingRequestId = seq;
        startedAt = now;
        lastProbeTime = now;
        // This check serves any network-change deadline, so the deadline is cleared.
        deadline = null;
        out.add(new ProbeResultEvent(seq));
        out.add(new ArmWatchdog(seq));
    }

    /** The watchdog fired for the check in flight: it is given up, the next comes in delayMs. */
    public final void collect(long delayMs, ArrayList out) {
        // Dropping the number makes a late verdict of the given-up check stale.
        pendingRequestId = null;
        armed = true;
        out.add(new DelayArm(delayMs));
    }

    /** The engine panicked on a check: the verdict is unknown and checks stop. */
    public final void collectPending(long startedAt, List out) {
        out.add(new NetworkChangeEvent(ProbeStatus.NONE, null));
        armed = false;
        out.add(StopCheckEvent.INSTANCE);
    }

    /** The verdict of check seq; a stale or unawaited one gives nothing. */
    public final List buildResult(int seq, ProbeStatus verdict, long start, long end) {
        // The int comparison unboxes pendingRequestId only after the null test.
        if (finished || pendingRequestId == null || pendingRequestId != seq) return EmptyList.INSTANCE;
        pendingRequestId = null;
        appliedValue = verdict;
        ArrayList out = new ArrayList();
        // A passing check is logged only when verbose; any other verdict always is.
        if (verbose || verdict != ProbeStatus.OK) {
            out.add(new DiagnosticEvent(diagnosticOf(verdict), verdict.code));
        }
        // A NONE verdict changes neither status nor the notices.
        if (verdict != ProbeStatus.NONE) {
            boolean wasOk = status == ProbeStatus.OK;
            boolean ok = verdict == ProbeStatus.OK;
            status = verdict;
            activeOk = ok;
            // A state goes with the event only when the verdict crosses between OK and not OK:
            // NONE to OK gives CONNECTED, OK to SERVER_DOWN gives NOT_RESPONDING, SERVER_DOWN to
            // NO_INTERNET gives null.
            out.add(new NetworkChangeEvent(verdict, ok == wasOk ? null
                    : ok ? ConnectionState.CONNECTED : ConnectionState.NOT_RESPONDING));
            if (ok) {
                if (needsStop) {
                    needsStop = false;
                    out.add(NotificationCancelEvent.INSTANCE);
                }
            } else if (verdict != ProbeStatus.NO_NETWORK) {
                // NO_NETWORK never raises the notice; other failures do, and it alerts only while
                // the app is not in front.
                needsStop = true;
                out.add(new ConnectivityEvent(!hasPending));
            }
        }
        // Planned from the answer's time with the new verdict: a check started at 100000 that
        // fails at 103000 posts DelayArm(12000).
        enqueueTimers(end, out);
        return out;
    }

    private static DiagnosticStatus diagnosticOf(ProbeStatus verdict) {
        // Verdicts not listed, NONE among them, map to DiagnosticStatus.NONE.
        switch (verdict) {
            case OK:
                return DiagnosticStatus.THROUGH_SERVER;
            case SERVER_DOWN:
                return DiagnosticStatus.DIRECT_ONLY;
            case NO_INTERNET:
            case NO_NETWORK:
                return DiagnosticStatus.OFFLINE;
            default:
                return DiagnosticStatus.NONE;
        }
    }
}
