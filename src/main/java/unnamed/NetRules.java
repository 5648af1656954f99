/*
 * Keeps the last allowed time for each key. A refused call does not move that time, and each key
 * is timed on its own.
 */
package unnamed;

import java.util.HashMap;

/** Lets a notice of one key alert at most once per 30 minutes. */
public final class NetRules {
    public static final long QUIET_MS = 1_800_000L;
    public final HashMap<String, Long> lastAllowed = new HashMap<>();

    public final boolean allow(long now, String key) {
        Long last = lastAllowed.get(key);
        // If a call was allowed at 0, one at 1_799_999 is refused and one at 1_800_000 is allowed.
        if (last != null && now - last < QUIET_MS) return false;
        lastAllowed.put(key, now);
        return true;
    }
}
