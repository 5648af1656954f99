package unnamed;

/**
 * The key of a context element (kotlin.coroutines.CoroutineContext.Key).
 */
public interface ContextKey {
}
