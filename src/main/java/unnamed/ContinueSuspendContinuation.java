/*
 * Frame of ObjectIds.continueSuspend, holding the resumed input, a saved local and the step label.
 * Each resumption re-enters continueSuspend with this frame.
 */
package unnamed;

public final class ContinueSuspendContinuation extends Continuation {

    public Object input;
    public SuspendedLocal saved;
    public int label;

    public ContinueSuspendContinuation(Resumable completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Sets the top bit of label to mark this call as a resumption of the same frame.
        this.label |= Integer.MIN_VALUE;
        return ObjectIds.continueSuspend(null, null,  this);
    }
}
