package unnamed;

/** Base of compiled lambdas, with their parameter count (kotlin.jvm.internal.Lambda). */
public abstract class LambdaBase {
    public final int arity;

    public LambdaBase(int arity) {
        this.arity = arity;
    }
}
