/*
 * Tracks which window token belongs to each activity, so the sidecar can be told when a layout
 * listener is added or removed. register records the pair and informs the sidecar. unregister
 * removes the pair and informs the sidecar only if a token was recorded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;

import androidx.window.sidecar.SidecarInterface;

import java.util.HashMap;

/** Window layout through the OEM sidecar (androidx.window SidecarCompat). */
public final class SidecarCompat implements WindowComponent {
    public final SidecarInterface sidecar;
    public final HashMap<Activity, IBinder> tokens = new HashMap<>();

    public SidecarCompat(Context context) {
        // May be null on a device without a sidecar, so check isSupported before calling register,
        // which dereferences it.
        this.sidecar = SidecarLoader.getSidecar(context);
    }

    /** A device without a sidecar implementation reports no window layout. */
    public boolean isSupported() {
        return this.sidecar != null;
    }

    public void setCallback(ListenerAdapter callback) {
    }

    public void register(IBinder token, Activity activity) {
        this.tokens.put(activity, token);
        this.sidecar.onWindowLayoutChangeListenerAdded(token);
    }

    public void unregister(Activity activity) {
        IBinder token = this.tokens.remove(activity);
        if (token != null) {
            this.sidecar.onWindowLayoutChangeListenerRemoved(token);
        }
    }
}
