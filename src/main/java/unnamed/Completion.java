/*
 * Holds the cause a completing job is cancelled with, and isCancelling tests just that; a null
 * cause means the job completes normally.
 */
package unnamed;

/**
 * The state of a job that is completing (kotlinx JobSupport.Finishing); it has a root cause once
 * it is being cancelled.
 */
public final class Completion implements Incomplete {
    private final Throwable rootCause;

    public Completion(Throwable rootCause) {
        this.rootCause = rootCause;
    }

    public Throwable rootCause() {
        return rootCause;
    }

    public boolean isCancelling() {
        return rootCause != null;
    }

    @Override
    public boolean isDone() {
        // A job in this state is still completing, so it is never reported as done and has no
        // result yet.
        return false;
    }

    @Override
    public WindowLayoutInfo getResult() {
        return null;
    }
}
