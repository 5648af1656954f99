/*
 * Holds only the collecting coroutine's context, set once in the constructor and never changed.
 */
package unnamed;

/**
 * A flow collector that checks emissions come from the collecting coroutine
 * (kotlinx.coroutines.flow.internal.SafeCollector); collectContext is that coroutine's context.
 */
public final class FlowCollectorGuard {
    public final CoroutineContext collectContext;

    public FlowCollectorGuard(CoroutineContext collectContext) {
        this.collectContext = collectContext;
    }
}
