package unnamed;

/**
 * Wraps the handle that is disposed when the awaiting continuation is cancelled.
 */
public final class DisposeOnCancel implements CancelHandle {

    public final DisposableHandle job;

    @Override
    public final String toString() {
        return "DisposeOnCancel[" + this.job + "]";
    }

    public DisposeOnCancel(DisposableHandle disposableHandle) {
        this.job = disposableHandle;
    }
}
