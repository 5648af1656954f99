/*
 * Holds a function reference's arity and hands owner, name and signature to
 * AbstractReflectedMember, with bit 0 of flags as its boolean; createDelegate returns the
 * reference itself.
 */
package unnamed;

/**
 * A reference to a named function (kotlin.jvm.internal.FunctionReferenceImpl); its own
 * description, as kotlin reflection is not present.
 */
public abstract class FunctionBase extends AbstractReflectedMember implements FunctionArity {
    public final int arity;

    public FunctionBase(int arity, Class owner, String name, String signature, int flags) {
        // Only bit 0 counts: flags 1 and 3 give true, 0 and 2 give false.
        super(null, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
    }

    @Override
    public final int getArity() {
        return arity;
    }

    @Override
    public final ReflectedCallable createDelegate() {
        return this;
    }
}
