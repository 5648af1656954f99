package unnamed;

/**
 * A Runnable carrying a long value and a Scheduler. Both fields can change after construction.
 */
public abstract class DeadlineTask implements Runnable {

    // --- Fields ---
    public long operationQueue;
    public Scheduler pendingOps;

    // --- Constructors ---

    public DeadlineTask(long operationQueue, Scheduler pendingOps) {
        this.operationQueue = operationQueue;
        this.pendingOps = pendingOps;
    }
}
