/*
 * Releases the service's tunnel descriptor and its builder descriptor, then clears tearingDown so
 * a new start may proceed. A close failure is logged and does not stop the rest of the teardown.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import shop.xash.XashVpnService;

/**
 * Worker step of a teardown: closes the tunnel interface and frees the service for the next
 * start. A plain stop reports "idle"; a restart hold (keepForeground) reports nothing, as the
 * restart follows.
 */
public final class StopTask implements EngineWork {
    public final XashVpnService service;
    public final boolean keepForeground;

    public StopTask(XashVpnService service, boolean keepForeground) {
        this.service = service;
        this.keepForeground = keepForeground;
    }

    @Override
    public final Object invoke() {
        ParcelFileDescriptor fd = service.tunnelFd;
        // The field is cleared before close, so the service no longer holds the descriptor even if
        // close throws.
        service.tunnelFd = null;
        if (fd != null) {
            try {
                fd.close();
            } catch (Exception e) {
                // A failed close is only logged; the builder descriptor and the flag are still
                // handled below.
                ErrorLogger.log(e, "tunnel not closed: ", "XashVpnService");
            }
        }
        service.closeBuilderFd();
        // The flag drops only after both descriptors are dealt with.
        service.tearingDown = false;
        // When keepForeground is true, the session state is left as it was.
        if (!keepForeground) ActiveSession.setState("idle");
        return null;
    }
}
