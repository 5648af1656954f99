/*
 * A window observer without a backend: observe at once reports a layout with no features, and
 * removal has nothing to undo.
 */
package unnamed;

import android.content.Context;

public final class EmptyWindowObserver implements WindowObserver {

    @Override // unnamed.WindowObserver
    public final void removeListeners(WindowLayoutConsumer consumer) {
    }

    @Override // unnamed.WindowObserver
    public final void observe(Context context, ListenerExecutor executor, WindowLayoutConsumer consumer) {
        // Delivered at once on the caller's thread; the executor is not used.
        consumer.accept(new WindowLayoutInfo(EmptyList.INSTANCE));
    }
}
