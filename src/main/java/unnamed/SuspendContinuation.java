package unnamed;

public final class SuspendContinuation extends BaseContinuation {
    public Object result;
    public int label;
    public final ListenerAdapter owner;

    public SuspendContinuation(ListenerAdapter owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells awaitResult that this continuation is being resumed and not
        // freshly called.
        this.label |= Integer.MIN_VALUE;
        return this.owner.awaitResult(null, this);
    }
}
