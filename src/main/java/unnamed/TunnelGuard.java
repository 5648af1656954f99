package unnamed;

import android.os.ParcelFileDescriptor;

import shop.xash.XashVpnService;

/**
 * Both modes make the same check. The result is true only while the descriptor is still the
 * service's tunnelFd and teardown has not started.
 */
public final class TunnelGuard implements EngineWork {

    public final int mode;

    public final XashVpnService service;

    public final ParcelFileDescriptor descriptor;

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                XashVpnService service1 = this.service;
                ParcelFileDescriptor descriptor1 = this.descriptor;
                // Compares the descriptor by reference, not equals.
                return service1.tunnelFd == descriptor1 && !service1.teardownGuard.get();
            default:
                XashVpnService parent = this.service;
                ParcelFileDescriptor currentFd = this.descriptor;
                return parent.tunnelFd == currentFd && !parent.teardownGuard.get();
        }
    }

    public TunnelGuard(XashVpnService xashVpnService, ParcelFileDescriptor parcelFileDescriptor, int i) {
        this.mode = i;
        this.service = xashVpnService;
        this.descriptor = parcelFileDescriptor;
    }
}
