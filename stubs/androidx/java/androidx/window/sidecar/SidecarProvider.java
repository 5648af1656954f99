// Stand-in for the OEM androidx.window.sidecar library, which is in no artifact: it ships on some
// devices only. This one stands for a device without it: no sidecar API, no implementation.
package androidx.window.sidecar;

import android.content.Context;

public final class SidecarProvider {
    private SidecarProvider() {
    }

    public static String getApiVersion() {
        throw new UnsupportedOperationException("no window sidecar on this device");
    }

    public static SidecarInterface getSidecarImpl(Context context) {
        return null;
    }
}
