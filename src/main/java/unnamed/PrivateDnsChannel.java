/*
 * Tracks a DNS host per physical network and reports the chosen host over the "xash/privatedns"
 * channel. The constructor installs a PrivateDnsChannelHandler for incoming calls and, on API 28
 * or later, registers a NetworkCallbackDispatcher on the main looper for networks that have all
 * four capabilities in physicalCapabilities. publishDnsState reads dnsByNetwork and lastDnsHost
 * and sends "changed" only when the picked host differs.
 */
package unnamed;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import shop.xash.MainActivity;

public final class PrivateDnsChannel {
    /** Network capabilities required of the physical networks being watched. */
    public static final int[] physicalCapabilities = {
            NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
            NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED};
    public boolean enabled;
    /**
     * Host most recently sent as "changed"; null until the first send.
     */
    public String lastDnsHost;
    public final Activity activity;
    public final ChannelWrapper channel;
    public final LinkedHashMap dnsByNetwork;
    /**
     * Stays null below API 28, when no ConnectivityManager is available, or when registration
     * throws.
     */
    public NetworkCallbackDispatcher networkCallback;

    public PrivateDnsChannel(ChannelMessenger messenger, MainActivity mainActivity) {
        this.activity = mainActivity;
        this.channel = new ChannelWrapper(messenger, "xash/privatedns", 1);
        // Insertion order decides which network's host publishDnsState picks.
        this.dnsByNetwork = new LinkedHashMap<>();
        this.channel.setMethodCallHandler(new PrivateDnsChannelHandler(7, this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ConnectivityManager connectivityManager = mainActivity.getSystemService(ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                // Every capability is added, so only networks that have all four match the
                // request.
                for (int i = 0; i < 4; i++) {
                    builder.addCapability(physicalCapabilities[i]);
                }
                NetworkRequest request = builder.build();
                NetworkCallbackDispatcher callback = new NetworkCallbackDispatcher(0, this);
                try {
                    // Callbacks run on the main looper, the same thread as the rest of the
                    // activity's UI work.
                    connectivityManager.registerNetworkCallback(request, callback, new Handler(Looper.getMainLooper()));
                    // Assigned only after registerNetworkCallback returns without throwing.
                    this.networkCallback = callback;
                } catch (Exception e) {
                    ErrorLogger.log(e, "physical network callback not registered: ", "PrivateDnsChannel");
                }
            }
        }
    }

    /** Picks the first known DNS host (or null) and reports it when it changed. */
    public static final void publishDnsState(PrivateDnsChannel dnsChannel) {
        Collection values = dnsChannel.dnsByNetwork.values();
        String host = dnsChannel.lastDnsHost;
        // An empty map keeps lastDnsHost as the pick, so nothing is sent; a non-empty map whose
        // values are all null picks null.
        if (!values.isEmpty()) {
            host = null;
            Iterator it = values.iterator();
            while (it.hasNext()) {
                String next = (String) it.next();
                if (next != null) {
                    host = next;
                    break;
                }
            }
        }
        // Example: values [null, hostB] pick hostB; if lastDnsHost is already hostB, no message
        // goes out.
        if (CollectionUtils.areEqual(host, dnsChannel.lastDnsHost)) {
            return;
        }
        dnsChannel.lastDnsHost = host;
        dnsChannel.channel.send("changed", host, null);
    }
}
