/*
 * A Runnable posted to the main thread; its kind picks between resuming a waiting session and
 * shutting everything down after revocation. The revocation path runs in a fixed order. First the
 * stored token and the network callback are cleared, then the always-on controller is stopped, the
 * failure is reported and resume is switched off. Only then is the tunnel torn down and the
 * service stopped.
 */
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
        if (kind == 0) {
            service.unregisterNetCallback();
            service.resumeIfWaiting();
            return;
        }
        PermissionChecker.tokenHolder.value = null;
        service.unregisterNetCallback();
        AlwaysOnController.processActions(AlwaysOnController.state.stop());
        service.reportError("permissionDenied", "VPN revoked");
        AlwaysOnPrefs.setResume(service, false);
        service.teardown(false);
        service.stopForeground(android.app.Service.STOP_FOREGROUND_REMOVE);
        service.foreground = false;
        // stopSelf with the latest startId stops the service only if no newer start has arrived
        // meanwhile.
        service.stopSelf(service.startId);
    }
}
