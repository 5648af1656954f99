/*
 * Check that the tunnel is still live. It yields true only when the service's current tunnelFd is
 * this exact descriptor object and teardown has not been flagged, and mode does not change the
 * result.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import shop.xash.XashVpnService;

public final class TunnelGuard implements EngineWork {

    public final int mode;

    public final XashVpnService service;

    public final ParcelFileDescriptor descriptor;

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Compares by reference, so a different descriptor for the same file still counts
                // as stale.
                return service.tunnelFd == descriptor && !service.teardownGuard.get();
            default:
                return service.tunnelFd == descriptor && !service.teardownGuard.get();
        }
    }

    public TunnelGuard(XashVpnService service, ParcelFileDescriptor descriptor, int mode) {
        this.mode = mode;
        this.service = service;
        this.descriptor = descriptor;
    }
}
