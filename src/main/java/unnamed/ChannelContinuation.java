package unnamed;

public final class ChannelContinuation extends Continuation {
    public int label;
    public final StateMachine channel;
    public Waiter pending;
    public Object result;

    public ChannelContinuation(StateMachine methodCall, Continuation continuation) {
        super(continuation);
        this.channel = methodCall;
    }

    @Override // unnamed.Continuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.channel.process(null, this);
    }
}
