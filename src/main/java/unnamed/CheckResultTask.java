/*
 * Carries a direct check's result, its NetCheck and a timestamp to the main thread. There, run
 * feeds the health stats with the check's generation and plays the actions that come back.
 */
package unnamed;

import android.net.Network;

/** On the main thread: a finished direct check goes to the zone machine and its effects are played. */
public final class CheckResultTask implements Runnable {
    public final ErrorInfo result;
    public final NetCheck check;
    public final long now;

    public CheckResultTask(ErrorInfo result, Network network, NetCheck check, long now) {
        this.result = result;
        this.check = check;
        this.now = now;
    }

    @Override
    public final void run() {
        // now is the time captured when the task was built, not when it runs.
        NetWatcher.applyActions(NetWatcher.healthStats.onCheck(now, result, check.generation));
    }
}
