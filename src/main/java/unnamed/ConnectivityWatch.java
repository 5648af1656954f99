/*
 * Tracks the tunnel network's link properties for the journal. applyProperties handles each
 * property report: it checks enabledCheck, disarms the 10 s timeout, and writes a line through
 * sink only when the addresses or DNS servers changed. stop disarms the timeout and unregisters
 * the VPN network callback if one is set. The constructor arms the timeout only when journaling is
 * on.
 */
package unnamed;

import android.content.Context;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Handler;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Watches the app's own VPN network (with journaling on) and writes its addresses and DNS servers
 * to the journal when they change. If the network was not reported within 10 s, timeoutTask looks
 * it up among all networks. Work is done only while enabledCheck (the tunnel is still live) holds.
 */
public final class ConnectivityWatch {
    public final Context context;
    public final Handler handler;
    public final EngineWork enabledCheck;
    public final LinkCallback sink;
    /**
     * The same instance is posted and later removed, so removeCallbacks finds the pending post.
     */
    public final ValueTask timeoutTask = new ValueTask(10, this);
    /** The VPN network once seen. */
    public volatile Network network;
    public boolean watchingVpn;
    public boolean armed;
    public NetworkCallbackDispatcher vpnCallback;
    /**
     * The last journaled text; a report that renders to the same line is dropped.
     */
    private String lastLine;

    public ConnectivityWatch(Context context, Handler handler, boolean journal, EngineWork enabledCheck, LinkCallback sink) {
        this.context = context;
        this.handler = handler;
        this.enabledCheck = enabledCheck;
        this.sink = sink;
        if (journal) {
            armed = true;
            handler.postDelayed(timeoutTask, 10000L);
        }
    }

    /** Journals the VPN network's addresses and DNS servers when they differ from the last line. */
    public final void applyProperties(LinkProperties properties) {
        // A null report, or a tunnel that is no longer live, writes nothing and leaves the timeout
        // armed.
        if (properties == null || !((Boolean) enabledCheck.invoke())) return;
        armed = false;
        handler.removeCallbacks(timeoutTask);
        List<String> dns = new ArrayList<>();
        for (InetAddress a : properties.getDnsServers()) dns.add(a.getHostAddress());
        String line = "адреса " + collectAddresses(properties) + ", DNS " + dns;
        if (line.equals(lastLine)) return;
        lastLine = line;
        sink.append(AlwaysOnPrefs.formatJournalLine("сеть VPN", System.currentTimeMillis(), TimeZone.getDefault(), line));
    }

    public final void stop() {
        armed = false;
        handler.removeCallbacks(timeoutTask);
        // The field is cleared before unregistering, so a second stop finds null and does not
        // unregister again.
        NetworkCallbackDispatcher callback = vpnCallback;
        vpnCallback = null;
        if (callback != null) {
            try {
                context.getSystemService(android.net.ConnectivityManager.class).unregisterNetworkCallback(callback);
            } catch (Exception e) {
                // A failed unregister is only logged, so stop still completes.
                ErrorLogger.log(e, "vpn network callback not unregistered: ", "VpnDnsWatch");
            }
        }
    }

    /** The host addresses of the link, e.g. [10.254.254.1, fd78:6173:6800::1]. */
    public static List<String> collectAddresses(LinkProperties properties) {
        List<String> out = new ArrayList<>();
        if (properties == null) return out;
        // Only the address part of each LinkAddress is kept, and prefix lengths are dropped.
        for (LinkAddress a : properties.getLinkAddresses()) out.add(a.getAddress().getHostAddress());
        return out;
    }
}
