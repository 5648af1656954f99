/*
 * A single accessor for the context a scope gives the coroutines it starts.
 */
package unnamed;

/**
 * A scope that gives its coroutines their context (kotlinx.coroutines.CoroutineScope).
 */
public interface CoroutineScope {
    CoroutineContext getCoroutineContext();
}
