/*
 * An event-loop base that counts its users and runs queued unconfined tasks one at a time; the
 * subclass supplies the time and the shutdown.
 */
package unnamed;

/** A dispatcher that runs queued tasks itself while it is in use (kotlinx.coroutines.EventLoop). */
public abstract class EventLoop extends Dispatcher {

    /**
     * The low 32 bits count ordinary uses and the upper bits count unconfined ones; for example,
     * two ordinary uses and one unconfined use give 4294967298.
     */
    public long useCount;
    public ActionQueue unconfinedQueue;
    /**
     * Set by the first ordinary use, and nothing here clears it.
     */
    public boolean shared;

    public static final int UNUSED_FLAG = 0;

    // Unconfined uses are counted in the upper 32 bits of useCount
    public final void decrementUseCount(boolean unconfined) {
        // 4294967296 is 1 shifted left by 32.
        long delta = unconfined ? 4294967296L : 1L;
        useCount -= delta;
        // Shutdown happens only after a use that is not unconfined has set shared.
        if (useCount <= 0 && shared) shutdown();
    }

    public final void incrementUseCount(boolean unconfined) {
        long delta = unconfined ? 4294967296L : 1L;
        useCount += delta;
        if (!unconfined) {
            // An unconfined use never sets shared, so its decrements alone never shut down.
            shared = true;
        }
    }

    /**
     * Runs at most one queued task. Returns false when there is no queue or it is empty.
     */
    public final boolean processUnconfinedEvent() {
        ActionQueue queue = this.unconfinedQueue;
        QueuedTask task =
                queue == null
                        ? null
                        : (QueuedTask) (queue.isEmpty() ? null : queue.removeFirst());

        if (task != null) {
            // Runs one task per call, on the calling thread; calling again until false empties the
            // queue.
            task.run();
            return true;
        }
        return false;
    }

    public abstract long getTime();

    public abstract void shutdown();
}
