/*
 * Two shared contexts: DEFAULT has taskMode 0 and prints NonBlocking; IO has 1 and prints
 * Blocking.
 */
package unnamed;

/**
 * The task modes of the shared pool (kotlinx scheduling NonBlockingContext and BlockingContext).
 */
public final class ThreadPools {
    public static final TaskContext DEFAULT = new TaskContext(0);
    public static final TaskContext IO = new TaskContext(1);
}
