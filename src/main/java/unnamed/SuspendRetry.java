/*
 * Resumes a suspended ExecuteOwner.execute: it stores the result, sets the sign bit of label to
 * mark a resumption, and re-enters execute with this continuation.
 */
package unnamed;

public final class SuspendRetry extends Continuation {
    public Object result;

    public int label;

    public final ExecuteOwner owner;

    public SuspendRetry(ExecuteOwner owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
