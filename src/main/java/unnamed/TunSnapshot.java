/*
 * An immutable bundle of descriptor, proxy, server and revision, all set once. The fd is the
 * caller's own object, so closing it elsewhere closes the one held here, and of two snapshots the
 * larger revision is the newer one.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

/**
 * What the engine runs on: the tunnel's descriptor, its local proxy and server, and the revision,
 * which grows with each tunnel and each server swap.
 */
public final class TunSnapshot {
    public final ParcelFileDescriptor fd;
    public final LocalProxyArgs proxy;
    public final TunnelServerRef server;
    public final long revision;

    public TunSnapshot(ParcelFileDescriptor fd, LocalProxyArgs proxy, TunnelServerRef server, long revision) {
        this.fd = fd;
        this.proxy = proxy;
        this.server = server;
        this.revision = revision;
    }
}
