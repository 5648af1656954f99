/*
 * Makes an element usable as a context of its own, found by the key it returns.
 */
package unnamed;

/**
 * A context element, itself a context of one element (kotlin.coroutines.CoroutineContext.Element).
 */
public interface ContextElement extends CoroutineContext {
    ContextKey getKey();
}
