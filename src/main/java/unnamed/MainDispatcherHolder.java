/*
 * Creates the dispatcher once, when the class is first used, over a handler on the main looper.
 */
package unnamed;

import android.os.Looper;

/**
 * Holds the main-thread dispatcher (kotlinx.coroutines Dispatchers.Main).
 */
public final class MainDispatcherHolder {
    public static final MainDispatcher dispatcher =
            new HandlerContext(HandlerFactory.createHandler(Looper.getMainLooper()), false);
}
