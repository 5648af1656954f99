package unnamed;

public abstract class RefCountedQueue extends Dispatcher {

    public long refCount;
    public ActionQueue queue;
    public boolean finishing;

    public static final int UNUSED_FLAG = 0;

    // Uses flagged with highWord are counted in the upper 32 bits of refCount
    public final void release(boolean highWord) {
        // 4294967296 is 1 shifted left by 32.
        long delta = highWord ? 4294967296L : 1L;
        refCount -= delta;
        // Shutdown happens only after a low-word acquire has set finishing.
        if (refCount <= 0 && finishing) shutdown();
    }

    public final void acquire(boolean highWord) {
        long delta = highWord ? 4294967296L : 1L;
        refCount += delta;
        if (!highWord) {
            // A high-word acquire never sets finishing, so its releases alone never shut down.
            finishing = true;
        }
    }

    /**
     * Runs at most one queued task. Returns false when there is no queue or it is empty.
     */
    public final boolean runNext() {
        ActionQueue queue1 = this.queue;
        QueuedTask task =
                queue1 == null
                        ? null
                        : (QueuedTask) (queue1.isEmpty() ? null : queue1.removeFirst());

        if (task != null) {
            task.run();
            return true;
        }
        return false;
    }

    public abstract long getTime();

    public abstract void shutdown();
}
