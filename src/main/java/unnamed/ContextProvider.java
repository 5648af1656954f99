/*
 * A two-method host contract: supply an Android Context, and accept a VPN start configuration.
 */
package unnamed;

import android.content.Context;

/** The host the VPN channel works for: its context, and where a start config goes. */
public interface ContextProvider {
    Context getContext();

    void startVpn(VpnStartConfig config);
}
