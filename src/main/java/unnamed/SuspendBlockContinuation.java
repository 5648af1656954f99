/*
 * A continuation that records the resume result and the label, then re-enters its block with
 * itself as continuation.
 */
package unnamed;

public final class SuspendBlockContinuation extends Continuation {
    public final SuspendBlock delegate;
    /**
     * Holds the value this continuation was resumed with, stored before the block is re-entered.
     */
    public Object result;
    public int label;

    public SuspendBlockContinuation(SuspendBlock block, Continuation continuation) {
        super(continuation);
        this.delegate = block;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label and keeps the low bits, then re-enters the block with this
        // object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return delegate.invoke(null, this);
    }
}
