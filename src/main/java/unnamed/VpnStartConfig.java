/*
 * An immutable bundle of VPN start settings that becomes a start Intent for XashVpnService. The
 * required values are always written. The nullable mtu, restart token, subscription and proxy are
 * added only when present, so the receiver can tell an absent value from zero.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import shop.xash.XashVpnService;

public final class VpnStartConfig {
    public final String appsMode;
    public final ArrayList appsPackages;
    public final String checkUrl;
    public final ArrayList checkTags;
    public final String config;
    public final String label;
    public final boolean lanDirect;
    public final boolean journal;
    public final Integer mtu;
    public final LocalProxyArgs proxy;
    public final Long restartToken;
    public final TunnelServerRef subscription;

    /**
     * The argument order differs from the field order: config comes first and subscription last,
     * so call sites must follow this signature.
     */
    public VpnStartConfig(String config, String appsMode, ArrayList appsPackages, String label, boolean journal, Integer mtu, LocalProxyArgs proxy, ArrayList checkTags, String checkUrl, boolean lanDirect, Long restartToken, TunnelServerRef subscription) {
        this.config = config;
        this.appsMode = appsMode;
        this.appsPackages = appsPackages;
        this.label = label;
        this.journal = journal;
        this.mtu = mtu;
        this.proxy = proxy;
        this.checkTags = checkTags;
        this.checkUrl = checkUrl;
        this.lanDirect = lanDirect;
        this.restartToken = restartToken;
        this.subscription = subscription;
    }

    public final Intent toIntent(Context context) {
        // The subscription's subscriptionId goes under server_subscription, and its serverName
        // under server_name.
        Intent intent = new Intent(context, XashVpnService.class).setAction("shop.xash.START").putExtra("config", this.config).putExtra("apps_mode", this.appsMode).putStringArrayListExtra("apps_packages", this.appsPackages).putExtra("label", this.label).putExtra("journal", this.journal).putStringArrayListExtra("check_tags", this.checkTags).putExtra("check_url", this.checkUrl).putExtra("lan_direct", this.lanDirect);
        // Unboxed only when non-null. Omitting the extra, rather than writing a default, leaves
        // the fallback to the service.
        if (mtu != null) {
            intent.putExtra("mtu", mtu.intValue());
        }
        if (restartToken != null) {
            intent.putExtra("restart_token", restartToken.longValue());
        }
        // Both subscription extras are written together, so either both are present or neither is.
        if (subscription != null) {
            intent.putExtra("server_subscription", subscription.subscriptionId);
            intent.putExtra("server_name", subscription.serverName);
        }
        // The proxy's token is stored under the proxy_password key alongside the port.
        if (proxy != null) {
            intent.putExtra("proxy_port", proxy.port);
            intent.putExtra("proxy_password", proxy.token);
        }
        intent.getClass();
        return intent;
    }
}
