/*
 * A coroutine scope backed by one context fixed at construction, which getCoroutineContext and
 * toString both report.
 */
package unnamed;

/**
 * Wraps a fixed context; getCoroutineContext returns it unchanged.
 */
public final class ContextScope implements CoroutineScope {
    public final CoroutineContext coroutineContext;

    public ContextScope(CoroutineContext coroutineContext) {
        this.coroutineContext = coroutineContext;
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.coroutineContext;
    }

    @Override
    public final String toString() {
        // Embeds the context's own toString, so the text depends on how that context prints
        // itself.
        return "CoroutineScope(coroutineContext=" + this.coroutineContext + ")";
    }
}
