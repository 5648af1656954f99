/*
 * Stores a fixed arity for a continuation-based lambda and reports it through getArity.
 */
package unnamed;

public abstract class LambdaImpl extends Continuation implements FunctionArity {
    public final int arity;

    public LambdaImpl(int arity, Resumable completion) {
        super(completion);
        this.arity = arity;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        // With a completion attached, the superclass text is used. Otherwise
        // kotlin.jvm.functions.Function2<...> loses its 21-character prefix and prints as
        // Function2<...>, and other names print unchanged.
        if (this.completion != null) {
            return super.toString();
        }
        // The functional interface's name without its package prefix.
        String name = getClass().getGenericInterfaces()[0].toString();
        return name.startsWith("kotlin.jvm.functions.") ? name.substring(21) : name;
    }
}
