package unnamed;

public final class ResultContinuation extends Continuation {

    // --- Fields ---
    public Object pendingOps;
    public final ExchangePool context;
    public int operationQueue;

    // --- Constructors ---

    public ResultContinuation(ExchangePool context, SuspendContinuation pendingOps) {
        super(pendingOps);
        this.context = context;
    }

    // --- Methods ---

    @Override
    public final Object invokeSuspend(Object o) {
        this.pendingOps = o;
        // Sets the sign bit and keeps the lower 31 bits unchanged, before re-entering invoke with
        // this continuation.
        this.operationQueue |= Integer.MIN_VALUE;
        Object result = this.context.invoke(null, this);
        return result;
    }
}
