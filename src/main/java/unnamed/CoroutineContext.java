package unnamed;

/**
 * An indexed set of context elements, each found by its key (kotlin.coroutines.CoroutineContext).
 */
public interface CoroutineContext {
    /** The element with this key, or null. */
    ContextElement get(ContextKey key);

    /** Applies operation to initial and each element in turn, from left to right. */
    Object fold(Object initial, Function2 operation);

    /** This context with the elements of other added; other's element wins on a shared key. */
    CoroutineContext plus(CoroutineContext other);

    /** This context without the element of this key. */
    CoroutineContext minusKey(ContextKey key);
}
