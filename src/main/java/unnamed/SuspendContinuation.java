/*
 * Resume step for a suspended await: it stores the resumed result, sets the sign bit of label
 * while keeping its lower bits, and calls owner.awaitResult again with null and itself.
 */
package unnamed;

public final class SuspendContinuation extends Continuation {
    public Object result;
    public int label;
    public final AwaitOwner owner;

    public SuspendContinuation(AwaitOwner owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.awaitResult(null, this);
    }
}
