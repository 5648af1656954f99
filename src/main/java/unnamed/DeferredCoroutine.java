/*
 * Deferred job whose await either returns at once from a completed state or suspends until
 * completion. A completed state yields its unwrapped value, and a Failed state rethrows its cause
 * unchecked.
 */
package unnamed;

public final class DeferredCoroutine extends JobSupport {
    public final Object awaitSuspend(LambdaImpl lambdaImpl) {
        Object state;
        boolean isIncomplete;
        while (true) {
            state = getState();
            isIncomplete = state instanceof Incomplete;
            // A negative registerAwaiter result means the state changed underneath, so the loop
            // re-reads it instead of suspending on stale state.
            if (!isIncomplete || registerAwaiter(state) >= 0) {
                break;
            }

        }
        if (!isIncomplete) {
            if (!(state instanceof Failed)) {
                return CollectionUtils.unwrap(state);
            }
            throw sneakyThrow(((Failed) state).cause);
        }
        CancellableContinuationImpl result = new AwaitContinuation(CoroutineStarter.intercepted(lambdaImpl), this);
        result.initCancellability();
        // The completion callback resumes the continuation. If the continuation is cancelled
        // first, the registration handle is disposed.
        DisposableHandle disposableHandle = invokeOnCompletion(new ContinuationCallback(1, result));
        result.invokeOnCancellation(new DisposeOnCancel(disposableHandle));
        return result.getResult();
    }

    public DeferredCoroutine(boolean active) {
        super(active);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
