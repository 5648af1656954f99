/*
 * Tracks a read's limits and counters without locking. At construction both limits come from the
 * clock's seconds; for example, 5 seconds gives pollLimit 5 and eofMs 5000.
 */
package unnamed;

import android.os.SystemClock;

/**
 * What a reply read may still use: polls of 1 s (pollLimit) and elapsed time (eofMs). It starts at
 * the clock's seconds; ProbeClient.readReply extends it once when the probe's 'A' frame comes.
 */
public final class ReadBudget {
    public final ReadClock clock;
    public int polls;
    public int pollLimit;
    public long elapsedMs;
    public long eofMs;
    public long reads;
    public long bytes;
    public boolean extended;

    public ReadBudget(ReadClock clock) {
        this.clock = clock;
        this.pollLimit = clock.seconds;
        this.eofMs = clock.seconds * 1000L;
    }

    public void refresh() {
        // elapsedMs only changes when refresh is called, so it is measured from the clock's start
        // as of that call.
        elapsedMs = SystemClock.elapsedRealtime() - clock.startMs;
    }
}
