package unnamed;

public final class SuspendStateB extends ContinuationFrame {

    public Object input;
    public SuspendOwner delegate;
    public Frame caller;
    public final SuspendOwner owner;
    public int label;

    public SuspendStateB(SuspendOwner owner, ContinuationFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // The top bit of label marks this call as a resumption.
        this.label |= 0x80000000;
        // Re-enters the owner with this frame, which holds the saved delegate and caller.
        return this.owner.continueWith(this);
    }
}
