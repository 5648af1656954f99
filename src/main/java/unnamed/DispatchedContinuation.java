/*
 * Wraps a continuation so that every resume goes through a dispatcher, which picks the thread.
 * Context lookups go straight through to the wrapped continuation.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A continuation resumed through its dispatcher (kotlinx.coroutines.internal.DispatchedContinuation).
 * Its slot for a reusable cancellable continuation can hold a cancellation cause until then.
 */
public final class DispatchedContinuation implements Resumable {
    /**
     * Updates the volatile slot atomically by its field name, so that field must keep its name and
     * its volatile Object type.
     */
    public static final AtomicReferenceFieldUpdater STATE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "_reusableCancellableContinuation");
    /** Marks the slot as taken by a cancellable continuation (kotlinx REUSABLE_CLAIMED). */
    public static final Marker REUSABLE_CLAIMED = new Marker("REUSABLE_CLAIMED");

    private volatile Object _reusableCancellableContinuation;
    public final Dispatcher dispatcher;
    public final Resumable continuation;

    public DispatchedContinuation(Dispatcher dispatcher, Resumable continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        // The result is captured in the lambda; the wrapped continuation resumes only when the
        // dispatcher runs the block.
        dispatcher.dispatch(getContext(), () -> continuation.resumeWith(result));
    }
}
