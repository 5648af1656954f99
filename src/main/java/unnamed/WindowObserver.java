/*
 * Declares two operations: observe takes a context, an executor and a consumer, and
 * removeListeners takes a consumer.
 */
package unnamed;

import android.content.Context;

/** Source of window layout info for a context (androidx.window WindowBackend). */
public interface WindowObserver {
    void observe(Context context, ListenerExecutor executor, WindowLayoutConsumer consumer);

    void removeListeners(WindowLayoutConsumer consumer);
}
