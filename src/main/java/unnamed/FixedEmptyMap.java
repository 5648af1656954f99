/*
 * One shared empty map; any attempt to modify it throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * The shared empty read-only map (kotlin.collections.EmptyMap).
 */
public final class FixedEmptyMap {
    public static final Map INSTANCE = Collections.emptyMap();
}
