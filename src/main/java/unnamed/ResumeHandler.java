package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Completion listener that finishes the waiting continuation with the cancellation cause taken
 * from the job.
 */
public final class ResumeHandler extends JobListener {

    public final CancellableContinuationImpl continuation;

    public ResumeHandler(CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void invoke(Throwable cause) {
        JobSupport job = getJob();
        CancellableContinuationImpl continuation = this.continuation;
        Throwable cancellationCause = continuation.getCancellationCause(job);

        if (continuation.isReusable()) {
            Resumable delegate = continuation.delegate;
            delegate.getClass();
            DispatchedContinuation dispatched = (DispatchedContinuation) delegate;
            AtomicReferenceFieldUpdater updater = DispatchedContinuation.STATE_UPDATER;
            outer:
            while (true) {
                Object curState = updater.get(dispatched);
                Marker claimed = DispatchedContinuation.REUSABLE_CLAIMED;
                // A claimed slot stores the cause instead. The inner loop retries while the
                // slot stays claimed, and a change by another thread sends it back to re-read.
                if (CollectionUtils.areEqual(curState, claimed)) {
                    // Store the cause for later; cancellation then happens on resume
                    do {
                        if (updater.compareAndSet(dispatched, claimed, cancellationCause)) {
                            return;
                        }
                    } while (updater.get(dispatched) == claimed);
                    continue;
                }
                // A Throwable already stored means a cause is pending, so nothing more is done.
                if (curState instanceof Throwable) {
                    return;
                }
                do {
                    // Any other state is cleared to null before completing. The loop retries only
                    // while that same state is still present.
                    if (updater.compareAndSet(dispatched, curState, null)) {
                        break outer;
                    }
                } while (updater.get(dispatched) == curState);
            }
        }
        continuation.cancel(cancellationCause);
        // A continuation that is not reusable is detached from the job here.
        if (!continuation.isReusable()) {
            continuation.detachChild();
        }
    }
}
