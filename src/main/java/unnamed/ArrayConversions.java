package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Array helpers (kotlin.collections.ArraysKt).
 */
public final class ArrayConversions {

    /** A fixed-size list backed by array. */
    public static List asList(Object[] array) {
        // Writes go through to array; adding or removing throws UnsupportedOperationException.
        return Arrays.asList(array);
    }
}
