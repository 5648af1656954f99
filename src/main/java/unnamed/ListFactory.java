/*
 * Copies the elements into an ArrayList because Arrays.asList alone gives a fixed-size view that
 * cannot grow.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds mutable lists.
 */
public final class ListFactory {

    /** A new mutable list holding the given elements in order. */
    public static ArrayList mutableListOf(Object[] elements) {
        return new ArrayList(Arrays.asList(elements));
    }
}
