package unnamed;

import java.util.concurrent.CancellationException;

/**
 * A job, as a continuation waiting on it sees it (kotlinx.coroutines.Job).
 */
public interface JobHandle {
    /** Why the job was cancelled, or a new cancellation exception naming it. */
    CancellationException cancellationException();
}
