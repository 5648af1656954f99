/*
 * Reads the job's final state rather than the cause argument. A Failed state resumes the
 * continuation with a FailureResult of its cause, and any other state resumes it with the state
 * itself.
 */
package unnamed;

/**
 * Resumes a continuation that awaits a job with the job's result once it completes (kind 1:
 * kotlinx ResumeAwaitOnCompletion).
 */
public final class ContinuationCallback extends JobListener {
    public final CancellableContinuationImpl continuation;

    public ContinuationCallback(int kind, CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }

    @Override
    public void invoke(Throwable cause) {
        Object state = job.getState();
        continuation.resumeWith(state instanceof Failed ? new FailureResult(((Failed) state).cause) : state);
    }
}
