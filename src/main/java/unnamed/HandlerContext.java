/*
 * Main dispatcher backed by a Handler: the plain context always posts, and the immediate variant
 * runs a block inline when already on the Handler's looper. Each plain context builds its
 * immediate twin once.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Dispatches blocks to an Android Handler's thread (kotlinx.coroutines.android.HandlerContext).
 */
public final class HandlerContext extends MainDispatcher {
    public final Handler handler;
    public final boolean invokeImmediately;

    public HandlerContext(Handler handler, boolean invokeImmediately) {
        this.handler = handler;
        this.invokeImmediately = invokeImmediately;
        // The twin is built with true, so its own constructor points immediate at itself and the
        // chain stops there.
        this.immediate = invokeImmediately ? this : new HandlerContext(handler, true);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Any other thread posts, so blocks run in order on the Handler's thread.
        if (invokeImmediately && Looper.myLooper() == handler.getLooper()) {
            block.run();
            return;
        }
        handler.post(block);
    }
}
