/*
 * Implementations receive, through resumeWith, the value-or-FailureResult encoding that
 * ResultUtils builds and unpacks.
 */
package unnamed;

/**
 * A continuation: what runs on after a suspension, resumed once with its result
 * (kotlin.coroutines.Continuation).
 */
public interface Resumable {
    CoroutineContext getContext();

    /** Resumes with a value, or with a FailureResult that carries an exception. */
    void resumeWith(Object result);
}
