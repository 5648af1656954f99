package unnamed;

public final class FlagCollectorContinuation extends LambdaImpl implements Function2 {
    public Object receiver;
    public final Frame frame;
    public final boolean flag;

    /**
     * Arity 2 goes to the base. The frame and flag are fixed here, and create copies both into
     * every new continuation.
     */
    public FlagCollectorContinuation(Frame frame, boolean flag, Resumable completion) {
        super(2, completion);
        this.frame = frame;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        KeyValueSetter collector = (KeyValueSetter) obj;
        // Each invocation runs on a fresh continuation that holds its own collector, so
        // invocations never share a receiver.
        FlagCollectorContinuation continuation = (FlagCollectorContinuation) create((Resumable) completion, collector);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Resumable create(Resumable completion, Object obj) {
        FlagCollectorContinuation flagCollectorContinuation = new FlagCollectorContinuation(this.frame, this.flag, completion);
        flagCollectorContinuation.receiver = obj;
        return flagCollectorContinuation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        KeyValueSetter collector = (KeyValueSetter) this.receiver;
        ResultUtils.throwOnFailure(obj);
        // The collector always gets this frame paired with the boxed flag, then Unit.INSTANCE is returned.
        collector.set(this.frame, Boolean.valueOf(this.flag));
        return Unit.INSTANCE;
    }
}
