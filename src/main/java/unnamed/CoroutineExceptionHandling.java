/*
 * Ignores the context and hands the exception straight to the calling thread's uncaught-exception
 * handler.
 */
package unnamed;

/**
 * Where an exception no coroutine handles ends up: the current thread's uncaught-exception
 * handler (kotlinx.coroutines.handleCoroutineException).
 */
public final class CoroutineExceptionHandling {

    public static void handleException(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
