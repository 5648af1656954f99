/*
 * JobSupport skips these listeners on normal completion. While a job is cancelling, it removes
 * them and calls invoke with the cause early, and invoke forwards to report.
 */
package unnamed;

/**
 * A handler that hears of its job's failure only (kotlinx.coroutines.JobCancellingNode).
 */
public abstract class JobCancellingNode extends JobListener {

    public final JobSupport owner() {
        return job;
    }

    public abstract void report(Throwable cause);

    @Override
    public final void invoke(Throwable cause) {
        report(cause);
    }
}
