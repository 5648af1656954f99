/*
 * Pairs a service with its tunnel's descriptor in one immutable value, so both are always read
 * together.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import shop.xash.XashVpnService;

/**
 * The service that runs the live tunnel, and that tunnel's descriptor.
 */
public final class ServiceHolder {
    public final XashVpnService service;
    public final ParcelFileDescriptor pfd;

    public ServiceHolder(XashVpnService service, ParcelFileDescriptor pfd) {
        this.service = service;
        this.pfd = pfd;
    }
}
