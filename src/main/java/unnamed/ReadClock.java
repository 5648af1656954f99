/*
 * startMs is read from elapsedRealtime when the clock is made, so all elapsed times count from
 * construction.
 */
package unnamed;

import android.os.SystemClock;

/** The start of a reply read and the seconds the probe has to send its first frame. */
public final class ReadClock {
    public final int seconds;
    public final long startMs = SystemClock.elapsedRealtime();

    public ReadClock(int seconds) {
        this.seconds = seconds;
    }
}
