/*
 * Keeps what a serial drain needs: the executor to run on, a concurrent queue that any thread may
 * add to without locks, and an atomic flag that a single compare-and-set can claim.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs queued tasks one at a time on an executor (Flutter DartMessenger's serial task queue; ValueTask kind 3 drains it). */
public final class QueueDrainer {
    public final Executor executor;
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    public final AtomicBoolean running = new AtomicBoolean();

    public QueueDrainer(Executor executor) {
        this.executor = executor;
    }
}
