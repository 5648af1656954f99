/*
 * One shared single-thread executor, created when the class first loads.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The worker thread for geo prepare requests: one at a time, in the order they came. */
public abstract class GeoWorker {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
}
