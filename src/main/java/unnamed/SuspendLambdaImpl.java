package unnamed;

public final class SuspendLambdaImpl extends LambdaImpl implements FoldOperation {
    @Override // unnamed.FoldOperation
    public final Object invoke(Object obj, Object continuation) {
        SuspendAction action = (SuspendAction) obj;
        SuspendLambdaImpl lambda = (SuspendLambdaImpl) createCoroutine((CoroutineContinuation) continuation, action);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final CoroutineContinuation createCoroutine(CoroutineContinuation completion, Object value) {
        // The value is ignored, and arity 2 counts the receiver and the continuation.
        return new SuspendLambdaImpl(2, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ObjectIds.checkResult(result);
        return Unit.INSTANCE;
    }

    public SuspendLambdaImpl(int arity, CoroutineContinuation completion) {
        super(arity, completion);
    }
}
