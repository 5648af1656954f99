/*
 * A shared single-thread executor; its default-factory thread is not a daemon and lives as long as
 * the process once started.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The worker thread that writes journal files to share: one at a time, in the order they came. */
public abstract class ShareWorker {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
}
