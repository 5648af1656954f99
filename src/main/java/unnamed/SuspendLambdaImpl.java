/*
 * Suspend lambda of arity 2 whose body only passes its input to ResultUtils.throwOnFailure and
 * returns Unit.
 */
package unnamed;

public final class SuspendLambdaImpl extends LambdaImpl implements Function2 {
    @Override // unnamed.Function2
    public final Object invoke(Object obj, Object continuation) {
        SuspendAction action = (SuspendAction) obj;
        // Each call builds a fresh instance bound to the given continuation, ignores the action,
        // and runs the instance at once with Unit.
        SuspendLambdaImpl lambda = (SuspendLambdaImpl) create((Resumable) continuation, action);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Resumable create(Resumable completion, Object value) {
        return new SuspendLambdaImpl(2, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        return Unit.INSTANCE;
    }

    public SuspendLambdaImpl(int arity, Resumable completion) {
        super(arity, completion);
    }
}
