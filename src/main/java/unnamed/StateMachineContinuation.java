/*
 * Continuation that stores the resumed value and re-enters StateMachine.process for its owner; its
 * fields hold the suspended call's locals between resumptions.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class StateMachineContinuation extends Continuation {
  public Object result;
  public int label;
  public final StateMachine owner;
  public Frame cursor;
  public Map entries;
  public Iterator iterator;
  public Set keys;

  public StateMachineContinuation(StateMachine stateMachine, Continuation continuation) {
    super(continuation);
    this.owner = stateMachine;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return StateMachine.process(this.owner, null, this);
  }
}
