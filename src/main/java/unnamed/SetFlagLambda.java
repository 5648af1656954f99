/*
 * Each call to invoke makes a fresh copy through create, with the setter as its receiver, and runs
 * invokeSuspend on it at once with Unit. The original instance only serves as a template holding
 * the key and the flag. invokeSuspend never suspends: it rethrows a failed result, sets the flag
 * and returns Unit.
 */
package unnamed;

/** A suspend lambda that sets its flag under its key in the KeyValueSetter it receives. */
public final class SetFlagLambda extends LambdaImpl implements Function2 {
    /**
     * Only create assigns this here; invokeSuspend casts it to KeyValueSetter.
     */
    public Object receiver;
    public final Frame key;
    public final boolean flag;

    /**
     * Arity 2 goes to the base. The key and flag are fixed here, and create copies both into
     * every new continuation.
     */
    public SetFlagLambda(Frame key, boolean flag, Resumable completion) {
        super(2, completion);
        this.key = key;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        KeyValueSetter setter = (KeyValueSetter) obj;
        // Each invocation runs on a fresh continuation that holds its own setter, so invocations
        // never share a receiver.
        SetFlagLambda continuation = (SetFlagLambda) create((Resumable) completion, setter);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend's result is ignored, and invoke always answers Unit.
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Resumable create(Resumable completion, Object obj) {
        SetFlagLambda lambda = new SetFlagLambda(this.key, this.flag, completion);
        lambda.receiver = obj;
        return lambda;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        KeyValueSetter setter = (KeyValueSetter) this.receiver;
        // A FailureResult passed in is rethrown before the setter is touched, so a failed resume
        // changes nothing.
        ResultUtils.throwOnFailure(obj);
        // The setter always gets this key paired with the boxed flag, then Unit.INSTANCE is returned.
        setter.set(this.key, Boolean.valueOf(this.flag));
        return Unit.INSTANCE;
    }
}
