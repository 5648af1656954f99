/*
 * A continuation frame that stores the incoming result, then hands itself back to owner.resume to
 * carry on.
 */
package unnamed;

public final class ResumableState extends Continuation {
    public ResumeOwner savedOwner;
    public Object result;
    public int label;

    public final ResumeOwner owner;

    public ResumableState(ResumeOwner owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit and keeps the lower bits, so label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.owner.resume(this);
    }
}
