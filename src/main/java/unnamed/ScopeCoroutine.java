/*
 * An AbstractCoroutine that finishes by handing its result to the continuation of the calling
 * frame; debug frame walks also see that continuation as its caller. Both completion paths first
 * turn the final state into the value-or-failure encoding with ResultUtils.wrapResult, so a Failed
 * state reaches the caller as an exception.
 */
package unnamed;

/**
 * The coroutine of a scoped call (kotlinx.coroutines.internal.ScopeCoroutine). completeWith
 * resumes through CoroutineStarter.intercepted(continuation). resumeDirectly calls resumeWith on
 * the continuation directly, skipping that step.
 */
public class ScopeCoroutine extends AbstractCoroutine implements FrameNode {
    public final Continuation continuation;

    public ScopeCoroutine(Continuation continuation, CoroutineContext context) {
        super(context, true);
        this.continuation = continuation;
    }

    @Override
    public final boolean shouldIntercept() {
        return true;
    }

    @Override
    public final FrameNode getCallerFrame() {
        return continuation;
    }

    @Override
    public void completeWith(Object result) {
        // Goes through the interceptor, so the caller resumes on its own dispatcher.
        CoroutineStarter.resumeCoroutine(CoroutineStarter.intercepted(continuation), ResultUtils.wrapResult(result));
    }

    @Override
    public void resumeDirectly(Object result) {
        continuation.resumeWith(ResultUtils.wrapResult(result));
    }
}
