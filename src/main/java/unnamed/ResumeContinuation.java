/*
 * Continuation frame for a suspendable state machine. invokeSuspend stores the resumed result,
 * sets the sign bit of label and calls stateMachine.resume with itself. The saved fields hold
 * values across suspension points.
 */
package unnamed;

public final class ResumeContinuation extends Continuation {
   public Object result;
   public int label;
   public final StateMachine stateMachine;
   public CallHandle savedCall;
   public ScopeHandle savedScope;
   public Object savedA;
   public Object savedB;
   public Object savedC;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.stateMachine.resume(null, this);
   }

   public ResumeContinuation(StateMachine stateMachine, Continuation completion) {
      super(completion);
      this.stateMachine = stateMachine;
   }
}
