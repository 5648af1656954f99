/*
 * A Collection reports its exact size; any other Iterable gets the caller's default and is not
 * walked.
 */
package unnamed;

import java.util.Collection;

/**
 * Capacity hints for lists built from another iterable.
 */
public final class CollectionCapacity {

    /** The size of items when it is a collection, otherwise the given default. */
    public static int sizeOrDefault(Iterable items, int defaultSize) {
        return items instanceof Collection ? ((Collection) items).size() : defaultSize;
    }
}
