package unnamed;

import android.app.Activity;
import android.view.View;

/** Registers an activity's window once its decor view is attached and has a token (androidx.window FirstAttachAdapter). */
public final class AttachListener implements View.OnAttachStateChangeListener {
    public final SidecarCompat callbacks;
    public final Activity activity;

    public AttachListener(SidecarCompat callbacks, Activity activity) {
        this.callbacks = callbacks;
        this.activity = activity;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        this.callbacks.register(view.getWindowToken(), this.activity);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
