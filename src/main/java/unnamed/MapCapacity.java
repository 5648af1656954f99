package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds maps from key-value pairs.
 */
public final class MapCapacity {

    /** A new map of first to second for each pair, in order; a later pair replaces an earlier key. */
    public static Map mapOf(Pair... pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
