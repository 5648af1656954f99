/*
 * Continuation for a suspended ResumableOperation.run call. Besides the resumed result, it carries
 * fields that keep state across the suspension. Resuming marks label and re-enters run with this
 * continuation.
 */
package unnamed;

public final class LocalContinuation extends Continuation {
    public int label;
    public final ResumableOperation owner;
    public Object result;
    public Completion pendingResult;
    public boolean spilledFlag;
    public ResumableOperation savedOwner;

    public LocalContinuation(ResumableOperation owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override // unnamed.Continuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.run(null, this);
    }
}
