/*
 * Uses |= rather than ||, so add runs for every item; a short-circuit would stop adding after the
 * first change. For example, a set that already holds every item returns false.
 */
package unnamed;

import java.util.Collection;

/**
 * In-place list changes.
 */
public final class ListMutations {

    /** Adds every element of items to target; true when target changed. */
    public static boolean addAll(Collection target, Iterable items) {
        boolean changed = false;
        for (Object item : items) {
            changed |= target.add(item);
        }
        return changed;
    }
}
