/*
 * Pairs an activity with its layout listener, and leaves lastInfo null until a caller assigns it.
 */
package unnamed;

import android.app.Activity;

public final class ActivityHandle {

    public WindowLayoutInfo lastInfo;
    public final Activity activity;
    public final WindowLayoutConsumer listener;

    public ActivityHandle(Activity activity, ListenerExecutor executor, WindowLayoutConsumer listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
