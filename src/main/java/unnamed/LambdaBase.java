/*
 * The common superclass for function objects, which pass their parameter count when constructed.
 */
package unnamed;

/** Base of compiled lambdas, with their parameter count (kotlin.jvm.internal.Lambda). */
public abstract class LambdaBase {

    public LambdaBase(int arity) {
    }
}
