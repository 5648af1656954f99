package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import shop.xash.XashVpnService;

/**
 * Start arguments for XashVpnService; toIntent packs them into a START Intent.
 */
public final class VpnStartConfig {
    public final String appsMode;
    public final ArrayList appsPackages;
    public final String check_url;
    public final ArrayList checkTags;
    public final String config;
    public final String label;
    public final boolean lan_direct;
    public final boolean journal;
    public final Integer mtu;
    public final LocalProxyArgs proxy;
    public final Long restartToken;
    public final TunnelServerRef subscription;

    /**
     * Argument order differs from field order: the second argument is appsMode, the fourth is
     * label.
     */
    public VpnStartConfig(String str, String str2, ArrayList arrayList, String str3, boolean z, Integer num, LocalProxyArgs localProxyArgs, ArrayList arrayList2, String str4, boolean z2, Long l, TunnelServerRef tunnelServerRef) {
        this.config = str;
        this.appsMode = str2;
        this.appsPackages = arrayList;
        this.label = str3;
        this.journal = z;
        this.mtu = num;
        this.proxy = localProxyArgs;
        this.checkTags = arrayList2;
        this.check_url = str4;
        this.lan_direct = z2;
        this.restartToken = l;
        this.subscription = tunnelServerRef;
    }

    public final Intent toIntent(Context context) {
        // The subscription's serverName goes under server_subscription, and its serverAddress
        // under server_name.
        Intent intentPutExtra = new Intent(context, XashVpnService.class).setAction("shop.xash.START").putExtra("config", this.config).putExtra("apps_mode", this.appsMode).putStringArrayListExtra("apps_packages", this.appsPackages).putExtra("label", this.label).putExtra("journal", this.journal).putStringArrayListExtra("check_tags", this.checkTags).putExtra("check_url", this.check_url).putExtra("lan_direct", this.lan_direct);
        Integer num = this.mtu;
        // mtu, restart_token, server and proxy extras are added only when set; a null leaves the
        // key absent rather than zero.
        if (num != null) {
            intentPutExtra.putExtra("mtu", num.intValue());
        }
        Long l = this.restartToken;
        if (l != null) {
            intentPutExtra.putExtra("restart_token", l.longValue());
        }
        TunnelServerRef tunnelServerRef = this.subscription;
        if (tunnelServerRef != null) {
            intentPutExtra.putExtra("server_subscription", tunnelServerRef.serverName);
            intentPutExtra.putExtra("server_name", tunnelServerRef.serverAddress);
        }
        LocalProxyArgs localProxyArgs = this.proxy;
        if (localProxyArgs != null) {
            intentPutExtra.putExtra("proxy_port", localProxyArgs.port);
            // The token is sent under the proxy_password key.
            intentPutExtra.putExtra("proxy_password", localProxyArgs.token);
        }
        intentPutExtra.getClass();
        return intentPutExtra;
    }
}
