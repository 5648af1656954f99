/*
 * Functions report their parameter count through getArity; checkArity uses it to vet a value
 * before it is cast to a function type. Values that do not implement the interface are matched
 * against the classes in JavaClassRef.classIds.
 */
package unnamed;

import java.util.Map;

/**
 * A compiled function or lambda that knows its parameter count (kotlin.jvm.internal.FunctionBase).
 */
public interface FunctionArity {
    int getArity();

    /**
     * Returns fn, or throws ClassCastException when it is no function of arity parameters
     * (kotlin TypeIntrinsics.beforeCheckcastToFunctionOfArity).
     */
    static Object checkArity(int arity, Object fn) {
        // -1 marks an unknown arity, which never equals a requested one, so such a value fails the
        // check.
        int actual = -1;
        if (fn instanceof FunctionArity) {
            actual = ((FunctionArity) fn).getArity();
        } else if (fn != null) {
            // Every matching class overwrites actual, so the last match in map iteration order
            // wins.
            for (Map.Entry<Class<?>, Integer> entry : JavaClassRef.classIds.entrySet()) {
                if (entry.getKey().isInstance(fn)) {
                    actual = entry.getValue();
                }
            }
        }
        // Null always passes. Example: checkArity(2, fn) with fn.getArity() of 1 throws, naming
        // fn's class and Function2.
        if (fn != null && actual != arity) {
            throw new ClassCastException(fn.getClass().getName() + " cannot be cast to kotlin.jvm.functions.Function" + arity);
        }
        return fn;
    }
}
