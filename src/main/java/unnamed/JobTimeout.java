/*
 * Runs as a timer callback and reads the job's engine only when it fires. It does nothing once the
 * engine is gone; otherwise it logs a timeout and invokes the engine's finishAction.
 */
package unnamed;

import android.util.Log;

import shop.xash.MessagesJob;

/** Kind 0: the headless Messages engine did not finish in time and is ended. */
public final class JobTimeout implements Runnable {
    public final MessagesJob job;

    public JobTimeout(MessagesJob job, int kind) {
        this.job = job;
    }

    @Override
    public void run() {
        Channel engine = job.engine;
        if (engine == null)
            return;
        Log.w("MessagesJob", "timeout");
        engine.finishAction.invoke();
    }
}
