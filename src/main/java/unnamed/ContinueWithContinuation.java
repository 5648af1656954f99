/*
 * Frame of ResumeOwner.continueWith, holding the resumed input, the saved delegate and caller, and
 * the step label. Each resumption hands the frame back to owner so the call continues from its
 * label.
 */
package unnamed;

public final class ContinueWithContinuation extends Continuation {

    public Object input;
    public ResumeOwner delegate;
    public Frame caller;
    public final ResumeOwner owner;
    public int label;

    public ContinueWithContinuation(ResumeOwner owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // The top bit of label marks this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        // Re-enters the owner with this frame, which holds the saved delegate and caller.
        return this.owner.continueWith(this);
    }
}
