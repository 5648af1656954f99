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
        if (manager == null) return null;
        NetworkSet set = new NetworkSet();
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities caps = manager.getNetworkCapabilities(network);
            // 12 = INTERNET, 15 = NOT_VPN, 16 = VALIDATED, transports 1 = WIFI, 3 = ETHERNET
            if (caps == null || !caps.hasCapability(12) || !caps.hasCapability(15)) continue;
            set.update(network, caps.hasCapability(16), caps.hasTransport(1) || caps.hasTransport(3));
        }
        set.refresh();
        return (Network) set.current;
    }
}
