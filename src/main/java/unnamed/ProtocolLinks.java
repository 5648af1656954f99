package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Recognised proxy-share link schemes and conversion of pending entries to
 * result maps.
 */
public abstract class ProtocolLinks {
    /**
     * "hy2" is listed beside "hysteria2", so both spellings are recognised.
     */
    public static final Set linkSchemes = SetHelpers.setOf(new String[]{"xash", "vless", "vmess", "trojan", "ss", "hysteria2", "hy2"});

    /**
     * Only LinkEntry and the TooLargeEntry singleton map to a result; any other entry throws
     * IllegalStateFailure.
     */
    public static final Map ackTooLarge(PendingEntry pendingEntry) {
        if (pendingEntry instanceof LinkEntry) {
            return Collections.singletonMap("link", ((LinkEntry) pendingEntry).link);
        }
        if (pendingEntry.equals(TooLargeEntry.INSTANCE)) {
            return Collections.singletonMap("tooLarge", Boolean.TRUE);
        }
        throw new IllegalStateFailure();
    }
}
