package unnamed;

/**
 * completeWith resumes through AlwaysOnPrefs.intercepted(continuation). resumeDirectly calls
 * resumeWith on the continuation directly, skipping that step.
 */
public class ResumableCall extends CoroutineTask implements Interceptable {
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
    public final Interceptable getCallerFrame() {
        return continuation;
    }

    @Override
    public void completeWith(Object result) {
        AlwaysOnPrefs.resumeCoroutine(AlwaysOnPrefs.intercepted(continuation), AlwaysOnPrefs.wrapResult(result));
    }

    @Override
    public void resumeDirectly(Object result) {
        continuation.resumeWith(AlwaysOnPrefs.wrapResult(result));
    }
}
