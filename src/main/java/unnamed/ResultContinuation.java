/*
 * Continuation that stores the resumed value in result, sets the sign bit of label, and re-enters
 * owner.invoke with itself as the continuation.
 */
package unnamed;

public final class ResultContinuation extends Continuation {

    public Object result;
    public final InvokeOwner owner;
    public int label;

    public ResultContinuation(InvokeOwner owner, SuspendContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        this.result = o;
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke(null, this);
    }
}
