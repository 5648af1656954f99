/*
 * Runs every dispatched block on one shared background thread, one at a time and in submission
 * order; the context argument is ignored.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The dispatcher of last resort, one daemon thread (kotlinx.coroutines.DefaultExecutor).
 */
public final class FallbackExecutor extends Dispatcher {
    public static final FallbackExecutor INSTANCE = new FallbackExecutor();

    private final ExecutorService thread = Executors.newSingleThreadExecutor(runnable -> {
        Thread t = new Thread(runnable, "kotlinx.coroutines.DefaultExecutor");
        // Daemon, so this thread never keeps the process alive by itself.
        t.setDaemon(true);
        return t;
    });

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        thread.execute(block);
    }
}
