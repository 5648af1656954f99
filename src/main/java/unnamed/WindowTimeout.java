/*
 * A Runnable for the deadline of a "check" ask. run logs a warning only while key is still the
 * job's pendingToken, then always calls the paired WindowFinish, which ignores asks that are
 * stale.
 */
package unnamed;

import android.util.Log;

import shop.xash.MessagesJob;

/** Kind 4: the window did not answer the Messages job's "check" in time. */
public final class WindowTimeout implements Runnable {
    public final MessagesJob job;
    public final Object key;
    public final WindowFinish finish;

    public WindowTimeout(MessagesJob job, Object key, WindowFinish finish, int kind) {
        this.job = job;
        this.key = key;
        this.finish = finish;
    }

    @Override
    public void run() {
        if (job.pendingToken == key)
            Log.w("MessagesJob", "window timeout");
        finish.finish();
    }
}
