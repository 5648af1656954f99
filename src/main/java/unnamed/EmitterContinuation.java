package unnamed;

public final class EmitterContinuation extends Continuation {
  public Object result;
  public int label;
  public final Emitter owner;
  public Emitter emitter;
  public Dispatcher collector;
  public SuspendAction flag;
  public JobSupport flow;
  public Object savedState;

  public EmitterContinuation(Emitter stateFlowImpl, Continuation continuation) {
    super(continuation);
    this.owner = stateFlowImpl;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // Sign bit marks the call as a resumption.
    this.label |= Integer.MIN_VALUE;
    // Resuming restarts collect with this continuation. Its return value is discarded and
    // COROUTINE_SUSPENDED is always returned.
    this.owner.collect(null, this);
    return SuspendMarker.COROUTINE_SUSPENDED;
  }
}
