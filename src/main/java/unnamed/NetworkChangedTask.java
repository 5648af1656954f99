/*
 * Applies one network callback on the monitor's handler. On Android 12 and later it passes the
 * network and its validation straight to the monitor. Below that it records the network in the
 * monitor's table and re-applies the active network when the choice may have changed. The kind
 * argument is not stored.
 */
package unnamed;

import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * On the monitor's handler: a network appeared (kind 0) or changed (kind 1). From API 31 the
 * callback follows the best network itself; below, the table picks it.
 */
public final class NetworkChangedTask implements Runnable {
    public final TunnelHealthMonitor monitor;
    public final Network network;
    public final NetworkCapabilities capabilities;

    public NetworkChangedTask(TunnelHealthMonitor monitor, Network network, NetworkCapabilities capabilities, int kind) {
        this.monitor = monitor;
        this.network = network;
        this.capabilities = capabilities;
    }

    @Override
    public final void run() {
        NetworkCapabilities caps = capabilities;
        if (monitor.isAndroidS) {
            // 16 = VALIDATED; without capabilities the network counts as not validated yet.
            monitor.onNetworkAvailable(network, caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
            return;
        }
        // Below Android 12, a network that lacks internet, or that is a VPN, is ignored entirely.
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) return;
        monitor.networkStateTable.update(network, caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED), caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        // Re-applies when the best network changed, and also when this network is already the
        // active one, since its capabilities may have changed.
        if (monitor.networkStateTable.refresh() || CollectionUtils.areEqual(network, monitor.activeNetwork)) {
            monitor.applyActiveNetwork();
        }
    }
}
