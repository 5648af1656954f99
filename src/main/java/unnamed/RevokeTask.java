package unnamed;

import shop.xash.XashVpnService;

/**
 * Main-thread steps of the service. Kind 0: an always-on session waiting for a network goes on
 * (the system's always-on VPN needs no wait). Kind 1: the VPN was revoked (consent withdrawn or
 * another VPN took over): the failure is reported and the tunnel stops as on a user stop.
 */
public final class RevokeTask implements Runnable {
    public final XashVpnService service;
    public final int kind;

    public RevokeTask(XashVpnService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        XashVpnService s = service;
        if (kind == 0) {
            s.unregisterNetCallback();
            s.resumeIfWaiting();
            return;
        }
        PermissionChecker.tokenHolder.value = null;
        s.unregisterNetCallback();
        AlwaysOnController.processActions(AlwaysOnController.state.stop());
        s.reportError("permissionDenied", "VPN revoked");
        AlwaysOnPrefs.setResume(s, false);
        s.teardown(false);
        s.stopForeground(android.app.Service.STOP_FOREGROUND_REMOVE);
        s.foreground = false;
        s.stopSelf(s.startId);
    }
}
