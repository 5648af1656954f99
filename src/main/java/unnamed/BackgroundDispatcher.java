package unnamed;

/**
 * Runs every block on the shared pool's executor with the IO task context. The coroutine
 * context is ignored.
 */
public final class BackgroundDispatcher extends Dispatcher {
    public static final BackgroundDispatcher instance = new BackgroundDispatcher();

    @Override // unnamed.Dispatcher
    public final void dispatch(CoroutineContext context, Runnable block) {
        SharedPool.DEFAULT.executor.execute(block, ThreadPools.IO);
    }
}
