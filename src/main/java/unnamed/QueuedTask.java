package unnamed;

/**
 * A continuation's resumption queued on an event loop (kotlinx.coroutines.DispatchedTask).
 */
public abstract class QueuedTask implements Runnable {
}
