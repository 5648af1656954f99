/*
 * Base frame of a suspend state machine. Subclasses implement invokeSuspend for their next step
 * and keep their own state, while resumeWith drives results up through the completion chain.
 * getContext and getCallerFrame both delegate to the completion, so every frame in a chain shares
 * the outermost context.
 */
package unnamed;

/**
 * Base of the compiled state machines of suspend functions and lambdas
 * (kotlin.coroutines.jvm.internal.ContinuationImpl): invokeSuspend runs the next step, and a
 * result that is not COROUTINE_SUSPENDED resumes the completion.
 */
public abstract class Continuation implements Resumable, FrameNode {
    public final Resumable completion;

    public Continuation(Resumable completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    /** Makes a new state machine of this lambda for the given completion and receiver. */
    public Resumable create(Resumable completion, Object value) {
        // Subclasses that can be started from a block override this method; the base version
        // always throws.
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    public CoroutineContext getContext() {
        return completion.getContext();
    }

    @Override
    public final void resumeWith(Object result) {
        // Steps this frame, then each waiting caller frame, until one suspends or the chain leaves
        // the compiled frames.
        Continuation current = this;
        Object param = result;
        // Loops instead of recursing, so a long chain of finished frames does not deepen the
        // stack.
        while (true) {
            Resumable next = current.completion;
            Object outcome;
            try {
                outcome = current.invokeSuspend(param);
                if (outcome == SuspendMarker.COROUTINE_SUSPENDED) {
                    return;
                }
            } catch (Throwable e) {
                // A thrown step is wrapped as a FailureResult and passed up as the caller's input
                // rather than rethrown.
                outcome = new FailureResult(e);
            }
            if (next instanceof Continuation) {
                current = (Continuation) next;
                param = outcome;
            } else {
                // The first completion that is not a Continuation gets the result, and the loop
                // ends.
                next.resumeWith(outcome);
                return;
            }
        }
    }

    @Override
    public FrameNode getCallerFrame() {
        // Only a completion that is itself a FrameNode counts as the caller frame.
        return completion instanceof FrameNode ? (FrameNode) completion : null;
    }

    @Override
    public String toString() {
        return "Continuation at " + getClass().getName();
    }
}
