/*
 * Removes each folded element's key from the accumulated context, then appends the element on the
 * right, so a re-added key moves to the newest position.
 */
package unnamed;

/**
 * Fold step of CoroutineContext.plus (kind 1): adds one element to the context folded so far,
 * replacing the element of the same key.
 */
public final class ContextCombiner implements Function2 {

    public ContextCombiner(int kind) {
    }

    @Override
    public Object invoke(Object acc, Object element) {
        ContextElement added = (ContextElement) element;
        CoroutineContext rest = ((CoroutineContext) acc).minusKey(added.getKey());
        // An empty remainder means the element alone makes up the whole context.
        return rest == EmptyContext.INSTANCE ? added : new CombinedContext(rest, added);
    }
}
