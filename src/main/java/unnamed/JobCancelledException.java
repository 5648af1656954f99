/*
 * Carries the job whose cancellation it reports; the field is transient, so that job is left out
 * of serialized forms.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/**
 * The cancellation of a job (kotlinx.coroutines.JobCancellationException).
 */
public final class JobCancelledException extends CancellationException {
    public final transient JobSupport job;

    public JobCancelledException(String message, Throwable cause, JobSupport job) {
        super(message);
        this.job = job;
        // CancellationException has no constructor that takes a cause, so the cause is attached
        // here; without one, getCause stays null.
        if (cause != null) {
            initCause(cause);
        }
    }
}
