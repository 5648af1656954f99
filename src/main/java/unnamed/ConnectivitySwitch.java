/*
 * Scans every network the manager knows and keeps those that have internet and are not a VPN.
 * NetworkSet ranks the kept ones by validation and by Wi-Fi or Ethernet transport, and the choice
 * is its current after refresh.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Picks the best physical network (internet, not a VPN) for a direct check. */
public final class ConnectivitySwitch {
    public final ConnectivityManager manager;

    public ConnectivitySwitch(int kind, ConnectivityManager manager) {
        this.manager = manager;
    }

    public final Network select() {
        // Without a manager there is nothing to scan, so the result is null.
        if (manager == null) return null;
        NetworkSet set = new NetworkSet();
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities caps = manager.getNetworkCapabilities(network);
            // 12 = INTERNET, 15 = NOT_VPN, 16 = VALIDATED, transports 1 = WIFI, 3 = ETHERNET
            if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) continue;
            set.update(network, caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED), caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        }
        // refresh runs once, after every candidate has been offered, and current is read only
        // after it.
        set.refresh();
        return (Network) set.current;
    }
}
