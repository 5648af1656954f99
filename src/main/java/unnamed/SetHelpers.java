/*
 * LinkedHashSet keeps first-seen order and drops repeats: {b, a, b} gives {b, a}.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds sets.
 */
public final class SetHelpers {

    /** A set of the distinct elements, in the given order. */
    public static Set setOf(Object[] elements) {
        return new LinkedHashSet(Arrays.asList(elements));
    }
}
