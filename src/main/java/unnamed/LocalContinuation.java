package unnamed;

public final class LocalContinuation extends Continuation {
    public int label;
    public final ResumableOperation dispatcher;
    public Object result;
    public Completion pendingResult;
    public boolean spilledFlag;
    public ResumableOperation owner;

    public LocalContinuation(ResumableOperation operation, Continuation continuation) {
        super(continuation);
        this.dispatcher = operation;
    }

    @Override // unnamed.Continuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.dispatcher.run(null, this);
    }
}
