/*
 * A context without elements: plus returns the other context, and lookups and removals do nothing.
 */
package unnamed;

/**
 * The context without elements (kotlin.coroutines.EmptyCoroutineContext).
 */
public final class EmptyContext implements CoroutineContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public ContextElement get(ContextKey key) {
        return null;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        // With no elements the operation is never called, so initial comes back unchanged.
        return initial;
    }

    @Override
    public CoroutineContext plus(CoroutineContext other) {
        // Adding anything to the empty context gives that other context itself.
        return other;
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        return this;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
