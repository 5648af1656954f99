/*
 * A listener stays in its job's list from the moment it is attached until the job completes or the
 * listener is disposed.
 */
package unnamed;

/**
 * A completion handler attached to a job (kotlinx.coroutines.JobNode); job is set when it is
 * attached.
 */
public abstract class JobListener implements DisposableHandle {
    public JobSupport job;

    public final JobSupport getJob() {
        return job;
    }

    /** The job completed; cause is its failure, or null. */
    public abstract void invoke(Throwable cause);

    @Override
    public final void dispose() {
        // Requires job to have been set by invokeOnCompletion. After completion the list has been
        // cleared, so the removal finds nothing.
        job.removeListener(this);
    }
}
