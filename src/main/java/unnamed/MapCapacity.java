/*
 * Builds insertion-ordered maps from pairs and sizes hash maps so that they do not have to resize.
 */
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

    /** The initial capacity of a hash map that holds expectedSize entries without growing. */
    public static int capacityFor(int expectedSize) {
        // Below 3, the size plus one is enough: 2 gives 3.
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        // From 3 up, the size is divided by the 0.75 load factor, 1 is added, and the result is
        // truncated: 12 gives 17. From 1 << 30 up, the result is Integer.MAX_VALUE.
        return expectedSize < 1 << 30 ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}
