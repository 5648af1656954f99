/*
 * Builds new collections and leaves the inputs unchanged. concat copies the first collection and
 * then appends the second in iteration order. toSet drops later duplicates by equals and keeps
 * each element where it first appeared.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * List joins and conversions.
 */
public final class ListOps {

    /** A new list: the elements of first, then those of second. */
    public static ArrayList concat(Collection first, Iterable second) {
        ArrayList list = new ArrayList(first);
        for (Object item : second) {
            list.add(item);
        }
        return list;
    }

    /** A new set of the distinct elements of items, in first-seen order. */
    public static Set toSet(Iterable items) {
        LinkedHashSet set = new LinkedHashSet();
        for (Object item : items) {
            set.add(item);
        }
        return set;
    }
}
