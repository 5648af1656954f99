/*
 * Holds one shared single-thread executor, whose tasks wait in an unbounded queue and run strictly
 * one after another.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The worker thread for message signature checks: one at a time, in the order they came. */
public abstract class MessageExecutors {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
