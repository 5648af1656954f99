package unnamed;

/**
 * The task modes of the shared pool (kotlinx scheduling NonBlockingContext and BlockingContext).
 */
public final class ThreadPools {
    public static final Scheduler DEFAULT = new Scheduler(0);
    public static final Scheduler IO = new Scheduler(1);
}
