package unnamed;

/**
 * completeWith resumes through CoroutineStarter.intercepted(continuation). resumeDirectly calls
 * resumeWith on the continuation directly, skipping that step.
 */
public class ResumableCall extends AbstractCoroutine implements FrameNode {
    public final Continuation continuation;

    public ResumableCall(Continuation continuation, CoroutineContext context) {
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
        CoroutineStarter.resumeCoroutine(CoroutineStarter.intercepted(continuation), ResultUtils.wrapResult(result));
    }

    @Override
    public void resumeDirectly(Object result) {
        continuation.resumeWith(ResultUtils.wrapResult(result));
    }
}
