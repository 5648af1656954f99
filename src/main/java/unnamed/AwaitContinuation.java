/*
 * A cancellable continuation (resume mode 1) that waits on a deferred coroutine and, when
 * cancelled, takes its cause from the deferred's state before falling back to the job.
 */
package unnamed;

public final class AwaitContinuation extends CancellableContinuationImpl {
    public final DeferredCoroutine deferred;

    public AwaitContinuation(Resumable continuation, DeferredCoroutine deferredCoroutine) {
        super(1, continuation);
        this.deferred = deferredCoroutine;
    }

    @Override
    public final Throwable getCancellationCause(JobHandle job) {
        Object state = this.deferred.getState();
        Throwable c;
        if ((state instanceof Completion) && (c = ((Completion) state).rootCause()) != null) {
            return c;
        }
        return state instanceof Failed ? ((Failed) state).cause : job.cancellationException();
    }

    @Override
    public final String getName() {
        return "AwaitContinuation";
    }
}
