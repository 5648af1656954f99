/*
 * A final failure state: a cause, an atomic handled flag, and text made of the class name and the
 * cause.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * The final state of a job that failed or was cancelled (kotlinx.coroutines.CompletedExceptionally).
 */
public class Failed {
    /** Nonzero once the exception has been handled. */
    public static final AtomicIntegerFieldUpdater HANDLED = AtomicIntegerFieldUpdater.newUpdater(Failed.class, "_handled");

    public final Throwable cause;
    private volatile int _handled;

    public Failed(Throwable cause, boolean handled) {
        this.cause = cause;
        this._handled = handled ? 1 : 0;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so subclasses print their own name; for example,
        // Failed[java.io.IOException].
        return getClass().getSimpleName() + "[" + cause + "]";
    }
}
