/*
 * Static helpers for starting and resuming coroutines. startCancellable builds a block's frame and
 * runs it, intercepted wraps a continuation in its context's dispatcher, and enterContext and
 * exitContext bracket a run with no thread state to save.
 */
package unnamed;

/**
 * Starting a coroutine's block, and the thread state of its context while it runs
 * (kotlinx.coroutines.intrinsics.Cancellable and internal.ThreadContext).
 */
public final class CoroutineStarter {

    /**
     * Sets the thread up for context and returns what exitContext restores. No context element
     * here keeps thread-local state, so there is nothing to save.
     */
    public static Object enterContext(CoroutineContext context, Object countOrElement) {
        return null;
    }

    /** Restores what enterContext saved. */
    public static void exitContext(CoroutineContext context, Object saved) {
    }

    /** Creates the block's state machine for receiver and completion and runs it to its first suspension. */
    public static void startCancellable(Function2 block, Object receiver, Resumable completion) {
        try {
            ((Continuation) block).create(completion, receiver).resumeWith(Unit.INSTANCE);
        } catch (Throwable e) {
            // A failure while creating or starting the frame goes to completion as a FailureResult
            // rather than to the caller.
            completion.resumeWith(new FailureResult(e));
        }
    }

    /** The continuation that resumes cont through the dispatcher of its context, or cont when there is none. */
    public static Resumable intercepted(Resumable cont) {
        ContextElement dispatcher = cont.getContext().get(Dispatcher.KEY);
        // Without a Dispatcher element, cont is returned as it is, so resumeCoroutine resumes it
        // on the calling thread.
        return dispatcher == null ? cont : new DispatchedContinuation((Dispatcher) dispatcher, cont);
    }

    /** Resumes cont with result (a dispatched continuation runs it on its dispatcher). */
    public static void resumeCoroutine(Resumable cont, Object result) {
        cont.resumeWith(result);
    }
}
