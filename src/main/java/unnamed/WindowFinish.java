/*
 * Holds what is needed to end one ask: the job, the ask's token key, the timeout slot and the job
 * parameters. finish cancels the timeout on the main handler, then finishes the job only if key is
 * still job.pendingToken and the job has not stopped.
 */
package unnamed;

import android.app.job.JobParameters;

import shop.xash.MessagesJob;

/** Ends one window ask of the Messages job: its timeout is dropped and the job finishes, once. */
public final class WindowFinish {
    public final MessagesJob job;
    public final Object key;
    public final ValueRef limit;
    public final JobParameters params;

    public WindowFinish(MessagesJob job, Object key, ValueRef limit, JobParameters params) {
        this.job = job;
        this.key = key;
        this.limit = limit;
        this.params = params;
    }

    public void finish() {
        // Runs before the token check, so the timeout is cancelled even for a replaced ask;
        // limit.value must already hold a Runnable.
        WindowHold.mainHandler().removeCallbacks((Runnable) limit.value);
        // A newer ask or a stop has replaced the token: this ask no longer owns the job.
        if (job.pendingToken != key)
            return;
        // Clearing the token makes any second finish call, whether from the timeout or from the
        // answer, return early.
        job.pendingToken = null;
        if (!job.stopped)
            job.jobFinished(params, false);
    }
}
