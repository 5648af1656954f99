/*
 * Stores a context as a left-leaning chain in which each node pairs the rest of the context with
 * one element. get checks the newest element first and then walks left, while fold visits elements
 * oldest first. plus folds the other context's elements into this one through ContextCombiner, and
 * minusKey rebuilds only the nodes between here and the removed key.
 */
package unnamed;

/**
 * A context of several elements: the context left plus one more element
 * (kotlin.coroutines.CombinedContext).
 */
public final class CombinedContext implements CoroutineContext {
    public final CoroutineContext left;
    public final ContextElement element;

    public CombinedContext(CoroutineContext left, ContextElement element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public ContextElement get(ContextKey key) {
        ContextElement found = element.get(key);
        return found != null ? found : left.get(key);
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return operation.invoke(left.fold(initial, operation), element);
    }

    @Override
    public CoroutineContext plus(CoroutineContext other) {
        // An empty other adds nothing, so this node is returned without folding.
        return other == EmptyContext.INSTANCE ? this : (CoroutineContext) other.fold(this, new ContextCombiner(1));
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        if (element.get(key) != null) {
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        // Nothing was removed further left, so the same node is kept rather than copied.
        if (newLeft == left) {
            return this;
        }
        // A single remaining element stands for itself instead of being wrapped with an empty
        // left.
        return newLeft == EmptyContext.INSTANCE ? element : new CombinedContext(newLeft, element);
    }

    @Override
    public String toString() {
        return "[" + fold("", (acc, e) -> ((String) acc).isEmpty() ? e.toString() : acc + ", " + e) + "]";
    }
}
