/*
 * A dispatcher that hands every block to a cached pool of daemon threads, wrapping it in a
 * BlockTask stamped with the submit time and the mode.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The dispatcher of the shared worker pool (kotlinx.coroutines Dispatchers.Default); executor runs
 * each block as a task of the given mode.
 */
public final class SharedPool extends Dispatcher {
    public static final SharedPool DEFAULT = new SharedPool();

    public final Workers executor = new Workers();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Every block goes out in the DEFAULT mode, whatever its context.
        executor.execute(block, ThreadPools.DEFAULT);
    }

    /** The pool's worker threads (kotlinx scheduling CoroutineScheduler). */
    public static final class Workers {
        /**
         * Cached: idle threads are reused, and new ones are created without limit when all are
         * busy. Daemon threads do not keep the process alive.
         */
        private final ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
            // Every worker thread gets this same name.
            Thread thread = new Thread(runnable, "DefaultDispatcher-worker");
            thread.setDaemon(true);
            return thread;
        });

        public void execute(Runnable block, TaskContext mode) {
            threads.execute(new BlockTask(block, System.nanoTime(), mode));
        }
    }
}
