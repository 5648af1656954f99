/*
 * Cancel handler that carries the DisposableHandle DeferredCoroutine hands to
 * invokeOnCancellation.
 */
package unnamed;

public final class DisposeOnCancel implements CancelHandle {

    public final DisposableHandle handle;

    @Override
    public final String toString() {
        return "DisposeOnCancel[" + this.handle + "]";
    }

    public DisposeOnCancel(DisposableHandle handle) {
        this.handle = handle;
    }
}
