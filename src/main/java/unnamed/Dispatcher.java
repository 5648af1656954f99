/*
 * Base class for dispatchers; every instance is keyed in a context under the shared KEY, so all
 * dispatchers use the same slot.
 */
package unnamed;

/**
 * Decides on which thread a coroutine's block runs (kotlinx.coroutines.CoroutineDispatcher); it is
 * the context element that intercepts continuations.
 */
public abstract class Dispatcher extends AbstractContextElement {
    /** The key of the dispatcher in a context (ContinuationInterceptor.Key). */
    public static final ContextKey KEY = new ContextKey() {
        @Override
        public String toString() {
            return "ContinuationInterceptor";
        }
    };

    public Dispatcher() {
        super(KEY);
    }

    /**
     * Subclasses run block on the thread they choose; context is the context of the coroutine
     * being resumed.
     */
    public abstract void dispatch(CoroutineContext context, Runnable block);
}
