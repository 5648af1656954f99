/*
 * Lets a single Object stand for either a value or a failure: a FailureResult wraps the throwable,
 * and anything else is the value itself. These helpers unpack that encoding, rethrow from it or
 * build it.
 */
package unnamed;

/**
 * Helpers for results passed to resumeWith, where a FailureResult carries an exception
 * (kotlin.Result).
 */
public final class ResultUtils {

    /** The exception of a failed result, or null for a value. */
    public static Throwable exceptionOf(Object result) {
        return result instanceof FailureResult ? ((FailureResult) result).cause : null;
    }

    /** Throws the exception of a failed result; does nothing for a value. */
    public static void throwOnFailure(Object result) {
        if (result instanceof FailureResult) {
            // Rethrows the stored throwable unchanged, even a checked one, by casting through an
            // unchecked type parameter, so callers need no throws clause.
            ResultUtils.<RuntimeException>sneakyThrow(((FailureResult) result).cause);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** The result a coroutine's final state resumes its caller with: a FailureResult for a Failed state. */
    public static Object wrapResult(Object state) {
        // Any state that is not Failed passes through CollectionUtils.unwrap before it becomes the
        // value.
        return state instanceof Failed ? new FailureResult(((Failed) state).cause) : CollectionUtils.unwrap(state);
    }
}
