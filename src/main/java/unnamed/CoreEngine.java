/*
 * Keeps one TunSnapshot naming the tunnel the engine is attached to, with its proxy, its server
 * and a revision counter. Every change replaces the whole snapshot under the device monitor after
 * checking the caller's fd against the current one, so a stale caller cannot overwrite a newer
 * tunnel. Readers take the volatile field without locking.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

/**
 * The owner of the in-process engine: which tunnel it runs on (snapshot, changed under the device
 * lock), the always-on headless engine's session, and the engine-state event sink.
 */
public final class CoreEngine {
    /** The engine; also the lock that guards snapshot. */
    public static final CoreEngine device = new CoreEngine();
    /**
     * The snapshot starts detached, at revision 0.
     */
    public static volatile TunSnapshot snapshot = new TunSnapshot(null, null, null, 0L);
    /** The headless always-on engine with its session and connection, while one runs. */
    public static volatile EngineSession session;
    public static volatile EventSink eventSink;

    private CoreEngine() {
    }

    /** Detaches the engine from fd, or from any tunnel when fd is null; the revision stays. */
    public final synchronized void detach(ParcelFileDescriptor fd) {
        TunSnapshot current = snapshot;
        // The revision is kept so later swaps keep counting from it; for example, a detach at
        // revision 3 stays at 3.
        if (fd == null || current.fd == fd) snapshot = new TunSnapshot(null, null, null, current.revision);
    }

    /** Publishes the proxy and server of the tunnel fd; false when fd is no longer the engine's. */
    public final synchronized boolean attach(ParcelFileDescriptor fd, LocalProxyArgs proxy, TunnelServerRef server) {
        TunSnapshot current = snapshot;
        // Descriptors are compared by identity, so a different object for the same tunnel is
        // refused.
        if (fd == null || current.fd != fd) return false;
        snapshot = new TunSnapshot(fd, proxy, server, current.revision);
        return true;
    }

    /**
     * After a swap on tunnel fd: an empty message (success) records the new server under a new
     * revision and returns true, so "connected" is sent again.
     */
    public final synchronized boolean commitSwap(ParcelFileDescriptor fd, TunnelServerRef server, String message) {
        TunSnapshot current = snapshot;
        // A non-empty message marks a failed swap and leaves the snapshot alone; a null message
        // throws.
        if (fd == null || current.fd != fd || !message.isEmpty()) return false;
        // The proxy is carried over and the revision grows by one, for example from 4 to 5.
        snapshot = new TunSnapshot(fd, current.proxy, server, current.revision + 1L);
        return true;
    }
}
