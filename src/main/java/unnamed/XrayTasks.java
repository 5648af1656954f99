/*
 * Queues engine calls on ProbeClient's worker executor and exposes a Handler bound to the main
 * looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** The xray channel's engine calls: each runs in ProbeService through ProbeClient's worker thread. */
public final class XrayTasks {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Answers result on the main thread once the probe call of the given kind is done. */
    public static void submit(int kind, String request, int timeout, String url, ResultDispatcher result) {
        // Incremented before the task is queued, so the count includes calls that have not started
        // yet; the result is wrapped in a PendingResult with 1.
        ProbeClient.requestCounter.incrementAndGet();
        ProbeClient.workerExecutor.execute(new ProbeTask(kind, request, timeout, url, new PendingResult(result, 1)));
    }
}
