/*
 * One ConnectivityManager callback class serves four owner types, chosen by kind, and casts the
 * owner to match in each event. Kind 0 keeps a per-network private DNS name map and republishes
 * it. Kind 1 hands events to a monitor's handler as tasks. Kind 2 tracks one network in the
 * watch's network field. Kind 3 posts the same dispatch task to the VPN service's main handler on
 * availability, blocked-status and capability changes. Any event that a kind has no case for
 * reaches the base NetworkCallback.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.util.List;
import java.util.Map;

import shop.xash.XashVpnService;

public final class NetworkCallbackDispatcher extends ConnectivityManager.NetworkCallback {
    // Selects the owner type: 0 private DNS, 1 tunnel health, 2 connectivity watch, 3 VPN service
    public final int kind;
    public final Object owner;

    public NetworkCallbackDispatcher(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public void onAvailable(Network network) {
        switch (this.kind) {
            case 1: {
                TunnelHealthMonitor tunnelHealthMonitor = (TunnelHealthMonitor) this.owner;
                NetworkCapabilities capabilities = null;
                // Capabilities are looked up only when isAndroidS is false; otherwise the task
                // gets null. Any exception from the lookup is swallowed, so the task is still
                // posted.
                if(!tunnelHealthMonitor.isAndroidS) {
                    try {
                        ConnectivityManager cm = tunnelHealthMonitor.context.getSystemService(ConnectivityManager.class);
                        if(cm != null) {
                            capabilities = cm.getNetworkCapabilities(network);
                        }
                    } catch (Exception ignored) {
                    }
                }
                // The final argument 0 separates this call site from onCapabilitiesChanged, which
                // posts the same task type with 1.
                tunnelHealthMonitor.handler.post(new NetworkChangedTask(tunnelHealthMonitor, network, capabilities, 0));
                return;
            }
            case 3: {
                XashVpnService vpnService = (XashVpnService) this.owner;
                // The event's network is not forwarded; only the service and this callback go into
                // the task.
                vpnService.mainHandler.post(new DispatchTask(15, vpnService, this));
                return;
            }
            default:
                super.onAvailable(network);
        }
    }

    public void onBlockedStatusChanged(Network network, boolean blocked) {
        switch (this.kind) {
            case 1: {
                TunnelHealthMonitor tunnelHealthMonitor = (TunnelHealthMonitor) this.owner;
                tunnelHealthMonitor.handler.post(new AesGcmTask(tunnelHealthMonitor, network, blocked));
                return;
            }
            case 3: {
                XashVpnService vpnService = (XashVpnService) this.owner;
                vpnService.mainHandler.post(new DispatchTask(15, vpnService, this));
                return;
            }
            default:
                super.onBlockedStatusChanged(network, blocked);
        }
    }

    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        switch (this.kind) {
            case 1: {
                TunnelHealthMonitor tunnelHealthMonitor = (TunnelHealthMonitor) this.owner;
                // When isAndroidS is true, capability changes are dropped for kind 1; both
                // branches return, so nothing reaches the base class.
                if(!tunnelHealthMonitor.isAndroidS) {
                    tunnelHealthMonitor.handler.post(new NetworkChangedTask(tunnelHealthMonitor, network, networkCapabilities, 1));
                    return;
                }
                return;
            }
            case 2: {
                int sdkInt = Build.VERSION.SDK_INT;
                ConnectivityWatch connectivityWatch = (ConnectivityWatch) this.owner;
                // getOwnerUid exists only from Android R, so earlier versions fall back to -1 and
                // never adopt a network here. On R or later, a network whose owner uid equals this
                // process's uid becomes the watched network.
                int ownerUid = sdkInt >= Build.VERSION_CODES.R ? networkCapabilities.getOwnerUid() : -1;
                int appUid = android.os.Process.myUid();
                if(sdkInt >= Build.VERSION_CODES.R && ownerUid == appUid) {
                    connectivityWatch.network = network;
                }
                return;
            }
            case 3: {
                XashVpnService vpnService = (XashVpnService) this.owner;
                vpnService.mainHandler.post(new DispatchTask(15, vpnService, this));
                return;
            }
            default:
                super.onCapabilitiesChanged(network, networkCapabilities);
        }
    }

    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        switch (this.kind) {
            case 0: {
                PrivateDnsChannel privateDnsChannel = (PrivateDnsChannel) this.owner;
                // The map and the published state change only while enabled is false.
                if(!privateDnsChannel.enabled) {
                    Map<Network, String> map = privateDnsChannel.dnsByNetwork;
                    // Before Android P there is no server name to read, so null is stored. A blank
                    // name is also turned into null, so a blank name and a missing one look the
                    // same to publishDnsState.
                    String name = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? null : linkProperties.getPrivateDnsServerName();
                    if (name != null && StringJoiner.isBlank(name)) name = null;
                    map.put(network, name);
                    PrivateDnsChannel.publishDnsState(privateDnsChannel);
                }
                return;
            }
            case 2: {
                ConnectivityWatch connectivityWatch = (ConnectivityWatch) this.owner;
                // A network other than the watched one is adopted only if a check passes. On
                // Android R and later, this process's uid is compared with -1; before R, the
                // addresses gathered by collectAddresses must include one fixed address. The
                // watched network itself skips the check.
                if(!network.equals(connectivityWatch.network)) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    int myUid = android.os.Process.myUid();
                    List addresses = ConnectivityWatch.collectAddresses(linkProperties);
                    boolean condition = (sdkInt >= Build.VERSION_CODES.R ? myUid == -1 : addresses.contains("10.254.254.1"));
                    if(!condition) {
                        return;
                    }
                }
                // The network is stored before applyProperties runs, so both come from the same
                // event.
                connectivityWatch.network = network;
                connectivityWatch.applyProperties(linkProperties);
                return;
            }
            default:
                super.onLinkPropertiesChanged(network, linkProperties);
        }
    }

    public void onLost(Network network) {
        switch (this.kind) {
            case 0: {
                PrivateDnsChannel privateDnsChannel = (PrivateDnsChannel) this.owner;
                if(!privateDnsChannel.enabled) {
                    privateDnsChannel.dnsByNetwork.remove(network);
                    PrivateDnsChannel.publishDnsState(privateDnsChannel);
                }
                return;
            }
            case 1: {
                TunnelHealthMonitor tunnelHealthMonitor = (TunnelHealthMonitor) this.owner;
                tunnelHealthMonitor.handler.post(new DispatchTask(12, tunnelHealthMonitor, network));
                return;
            }
            case 2: {
                ConnectivityWatch connectivityWatch = (ConnectivityWatch) this.owner;
                // Only losing the watched network clears the field; losing any other network
                // leaves it unchanged.
                if(network.equals(connectivityWatch.network)) {
                    connectivityWatch.network = null;
                }
                return;
            }
            // Kind 3 has no case for a lost network, so it ends up here with the other unhandled
            // kinds.
            default:
                super.onLost(network);
        }
    }
}
