/*
 * Wraps a continuation with its own coroutine context. Resuming passes the result straight to the
 * wrapped continuation, which is also reported as the caller frame, while getContext returns the
 * stored context rather than the delegate's.
 */
package unnamed;

public final class DelegatingContinuation implements Resumable, FrameNode {

    public final Continuation delegate;
    public final CoroutineContext context;

    public DelegatingContinuation(Continuation delegate, CoroutineContext context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public final FrameNode getCallerFrame() {
        return this.delegate;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object obj) {
        this.delegate.resumeWith(obj);
    }
}
