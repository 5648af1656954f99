package unnamed;

import android.app.Activity;
import android.view.View;

/** Registers an activity's window once its decor view is attached and has a token (androidx.window FirstAttachAdapter). */
public final class AttachListener implements View.OnAttachStateChangeListener {
    public final SidecarCompat sidecar;
    public final Activity activity;

    public AttachListener(SidecarCompat sidecar, Activity activity) {
        this.sidecar = sidecar;
        this.activity = activity;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // Removing itself first limits registration to the first attach, even when the view is
        // attached again later.
        view.removeOnAttachStateChangeListener(this);
        // The window token is read here because by this point the decor view is attached.
        this.sidecar.register(view.getWindowToken(), this.activity);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
