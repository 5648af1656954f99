// Stand-in for the OEM androidx.window.sidecar library (in no artifact): the device's window
// layout service; members called by unnamed.SidecarCompat only.
package androidx.window.sidecar;

import android.os.IBinder;

public interface SidecarInterface {
    void onWindowLayoutChangeListenerAdded(IBinder windowToken);

    void onWindowLayoutChangeListenerRemoved(IBinder windowToken);
}
