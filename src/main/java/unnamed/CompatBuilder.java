/*
 * Static helpers for the tunnel builder and the probe socket: configure marks the tunnel
 * unmetered, and the send-timeout pair supplies and applies a bound on blocking writes.
 */
package unnamed;

import android.net.VpnService;

/**
 * API 29 settings of the tunnel builder: the tunnel is not metered, so apps judge the network by
 * the underlying one.
 */
public abstract class CompatBuilder {
    public static void configure(VpnService.Builder builder) {
        builder.setMetered(false);
    }

    /** The probe socket's send timeout (API 29+ path of ProbeClient), in ms. */
    public static long defaultSendTimeout() {
        return 10_000L;
    }

    /** Bounds blocking writes on fd; a socket that refuses the option keeps blocking writes. */
    public static void setSendTimeout(java.io.FileDescriptor fd, long timeoutMs) {
        try {
            // SO_SNDTIMEO is set as a timeval built from milliseconds, so 10000 ms becomes 10 s.
            android.system.Os.setsockoptTimeval(fd, android.system.OsConstants.SOL_SOCKET,
                    android.system.OsConstants.SO_SNDTIMEO, android.system.StructTimeval.fromMillis(timeoutMs));
        } catch (android.system.ErrnoException ignored) {
        }
    }
}
