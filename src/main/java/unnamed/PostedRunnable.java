/*
 * Runs target as EngineWork either way. Only kind 2 wraps the call, catching any Throwable and
 * logging it; for every other kind an exception escapes to whoever runs the runnable. The target
 * must be an EngineWork, or the cast throws before any work starts.
 */
package unnamed;

import android.util.Log;

/**
 * Runs a deferred block. Kind 2 is engine work on the service's worker, where a failure is logged
 * so that the worker goes on with the next work.
 */
public final class PostedRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public PostedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind != 2) {
            ((EngineWork) target).invoke();
            return;
        }
        try {
            ((EngineWork) target).invoke();
        } catch (Throwable t) {
            // Only the throwable's simple class name is logged, not its message or stack trace.
            Log.w("XashVpnService", "engine work failed: " + t.getClass().getSimpleName());
        }
    }
}
