/*
 * Closing only sets the AtomicBoolean passed in, so whoever shares that flag sees the detach;
 * closing twice changes nothing.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The VPN channel opened on an engine; closing it detaches the handler, which then answers as
 * detached.
 */
public final class SessionHandle {
    public final AtomicBoolean detached;

    public SessionHandle(AtomicBoolean detached) {
        this.detached = detached;
    }

    public final void close() {
        detached.set(true);
    }
}
