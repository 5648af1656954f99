/*
 * Resume state for StateFlowImpl.collect. The fields keep collect's locals and its label across a
 * suspension, and invokeSuspend re-enters collect with this object so that collect continues at
 * the saved label.
 */
package unnamed;

public final class CollectContinuation extends Continuation {
  public Object result;
  public int label;
  public final StateFlowImpl owner;
  public StateFlowImpl emitter;
  public Dispatcher collector;
  public SuspendAction flag;
  public JobSupport collectorJob;
  public Object savedState;

  public CollectContinuation(StateFlowImpl stateFlowImpl, Continuation continuation) {
    super(continuation);
    this.owner = stateFlowImpl;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Keeps the value it was resumed with, for collect to read.
    this.result = obj;
    // Sign bit marks the call as a resumption.
    this.label |= Integer.MIN_VALUE;
    // Resuming restarts collect with this continuation. Its return value is discarded and
    // COROUTINE_SUSPENDED is always returned.
    this.owner.collect(null, this);
    return SuspendMarker.COROUTINE_SUSPENDED;
  }
}
