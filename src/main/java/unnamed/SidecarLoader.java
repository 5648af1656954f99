/*
 * Reads the sidecar window API version, returning null when the library is absent, throws
 * UnsupportedOperationException or reports an empty string. It also fetches the sidecar
 * implementation for a context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.window.sidecar.SidecarInterface;
import androidx.window.sidecar.SidecarProvider;

public abstract class SidecarLoader {
    public static ApiVersion loadApiVersion() {
        try {
            String version = SidecarProvider.getApiVersion();
            if (!TextUtils.isEmpty(version)) {
                return AppUtils.parseVersion(version);
            }
        } catch (NoClassDefFoundError | UnsupportedOperationException e) {
            // Sidecar API недоступен или упал внутри.
        }
        return null;
    }

    public static SidecarInterface getSidecar(Context context) {
        // Passing the application context keeps the sidecar from holding an activity.
        return SidecarProvider.getSidecarImpl(context.getApplicationContext());
    }
}
