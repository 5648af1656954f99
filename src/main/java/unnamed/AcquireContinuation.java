/*
 * Frame that resumes SemaphoreImpl.acquireSuspended: on resume it stores the value and re-enters
 * that method with itself.
 */
package unnamed;

public final class AcquireContinuation extends Continuation {

    public final SemaphoreImpl owner;

    public int label;
    public Object input;

    public AcquireContinuation(SemaphoreImpl owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Sets the top bit of label and leaves the lower bits as they were.
        this.label |= Integer.MIN_VALUE;
        // Re-enters acquireSuspended with a null first argument. This frame carries the saved
        // state.
        return this.owner.acquireSuspended(null, this);
    }
}
