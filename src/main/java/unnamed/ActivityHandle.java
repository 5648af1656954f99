package unnamed;

import android.app.Activity;

public final class ActivityHandle {

    // --- Fields ---
    public WindowLayoutInfo lastInfo;
    public final Activity activity;
    public final WindowLayoutConsumer listener;

    // --- Constructors ---

    public ActivityHandle(Activity activity, ListenerExecutor executor, WindowLayoutConsumer listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
