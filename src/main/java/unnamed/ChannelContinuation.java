/*
 * Continuation for a suspended call to StateMachine.process. On resumption it stores the incoming
 * result, marks label and re-enters process with itself, so the state machine can continue from
 * its saved label.
 */
package unnamed;

public final class ChannelContinuation extends Continuation {
    public int label;
    public final StateMachine owner;
    public Waiter waiter;
    public Object result;

    public ChannelContinuation(StateMachine owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override // unnamed.Continuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
