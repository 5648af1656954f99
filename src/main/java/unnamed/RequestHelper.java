/*
 * Two static setters applied to builders that the caller owns: one widens which networks a request
 * matches, the other relaxes the user prompt of an install session.
 */
package unnamed;

import android.content.pm.PackageInstaller;
import android.net.NetworkRequest;

/**
 * API 31 settings of network requests: this app's own uid is left out of its VPN, so the request
 * must include networks of other uids to see the VPN network.
 */
public abstract class RequestHelper {
    /**
     * Both setters exist only from API 31, so callers must not reach them on older releases.
     */
    public static void configure(NetworkRequest.Builder request) {
        request.setIncludeOtherUidNetworks(true);
    }

    /** The app updates itself without asking the user again when the system allows it. */
    public static void applyInstallFlags(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
