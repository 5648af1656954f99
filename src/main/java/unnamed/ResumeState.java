/*
 * Holds the suspension state for a suspending call in Coroutine: the label, the last result and a
 * scope handle, and it re-enters Coroutine.execute when resumed.
 */
package unnamed;

public final class ResumeState extends Continuation {
    public Coroutine savedOwner;
    public final Coroutine owner;
    public int label;
    public Object result;
    public ScopeHandle scope;

    public ResumeState(Coroutine owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label (label 1 becomes 0x80000001) marks this call as a
        // resumption, so execute can tell it from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return Coroutine.execute(this.owner, this);
    }
}
