package unnamed;

import android.app.Activity;

public final class ActivityHandle {

    // --- Fields ---
    public WindowLayoutInfo pendingTask;
    public final Activity activity;
    public final WindowLayoutConsumer listener;

    // --- Constructors ---

    public ActivityHandle(Activity cancelSignal, ListenerExecutor executor, WindowLayoutConsumer handler) {
        this.activity = cancelSignal;
        this.listener = handler;
    }
}
