package unnamed;

import android.app.Activity;

public final class ActivityHandle {

    // --- Fields ---
    public PendingLaunch launchPromise;
    public final Activity cancelSignal;
    public final ResultConsumer handler;

    // --- Constructors ---

    public ActivityHandle(Activity cancelSignal, Session executor, ResultConsumer handler) {
        this.cancelSignal = cancelSignal;
        this.handler = handler;
    }
}
