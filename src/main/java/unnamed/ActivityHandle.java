package unnamed;

import android.app.Activity;

public final class ActivityHandle {

    // --- Fields ---
    public Result pendingTask;
    public final Activity activity;
    public final ResultConsumer listener;

    // --- Constructors ---

    public ActivityHandle(Activity cancelSignal, Session executor, ResultConsumer handler) {
        this.activity = cancelSignal;
        this.listener = handler;
    }
}
