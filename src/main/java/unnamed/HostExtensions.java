/*
 * Stores the application context for ProbeClient, then binds the XRAY channel on the host engine's
 * messenger to a ChannelDispatcher built with 16.
 */
package unnamed;

import android.content.Context;

/**
 * The app's channels on the headless always-on engine beyond the VPN, device and vault ones: the
 * engine utilities (server pings, config checks) that pick the server to connect to.
 */
public abstract class HostExtensions {
    public static void attach(ProfileHost host, Context context) {
        ProbeClient.appContext = context.getApplicationContext();
        new ChannelWrapper(host.engine.messenger, ChannelNames.XRAY, 1).setMethodCallHandler(new ChannelDispatcher(16));
    }
}
