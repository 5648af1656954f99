/*
 * Runs periodic checks for the VPN service, chosen by mode. Mode 0 repeats every 60 seconds while
 * a tunnel exists and teardown has not started; it syncs the stored always-on flag and turns
 * bypass off once lockdown is on. Any other mode polls every 5 seconds while the controller is
 * stopped and no network is active. Once a network is active, it unregisters the network callback
 * and resumes the service.
 */
package unnamed;

import android.os.Build;

import shop.xash.XashVpnService;

public final class VpnMonitorTask implements Runnable {
    public final int mode;
    public final XashVpnService service;

    public VpnMonitorTask(XashVpnService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Returning here without reposting ends the 60-second loop.
                if (service.tunnelFd == null || service.teardownGuard.get()) {
                    return;
                }
                int sdkInt = Build.VERSION.SDK_INT;
                // Always-on and lockdown are only queried on API 29 (Q) and above; older releases
                // count as not always-on.
                boolean alwaysOn = sdkInt >= Build.VERSION_CODES.Q && service.isAlwaysOn();
                // The stored flag is written only when it differs from the live value.
                if (alwaysOn != AlwaysOnPrefs.isAlwaysOn(service)) {
                    AlwaysOnPrefs.setAlwaysOn(service, alwaysOn);
                }
                if (service.allowBypass && sdkInt >= Build.VERSION_CODES.Q && service.isLockdownEnabled()) {
                    service.allowBypass = false;
                    // ServiceCommand 8 is posted only when journal is set.
                    if (service.journal)
                        service.postWork(new ServiceCommand(8));
                }
                // Reposting this same runnable means one instance drives the whole loop.
                service.mainHandler.postDelayed(this, 60000);
                return;
            }
            default: {
                // When the controller is not stopped, the task returns without rescheduling.
                if (AlwaysOnController.state.stopped) {
                    boolean active = PermissionChecker.hasActiveNetwork(service, false);
                    if (!active) {
                        service.mainHandler.postDelayed(this, 5000);
                        return;
                    }
                    // The network callback is unregistered before the service resumes.
                    service.unregisterNetCallback();
                    service.resumeIfWaiting();
                }
                return;
            }
        }
    }
}
