/*
 * A set view over a HybridMap. It iterates the sorted entries list first and then the overflow
 * set, and it takes its size from the map.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * HybridMap's entry set: the sorted list entries, then the overflow entries (protobuf-lite
 * SmallSortedMap.EntrySet). The kind picks the view; 1, ascending, is the only one made.
 */
public final class EntrySetView extends AbstractSet {
    public final HybridMap map;

    public EntrySetView(HybridMap map, int kind) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            // Starts at -1 so that the first next moves to index 0.
            private int index = -1;
            private Iterator overflow;

            private Iterator overflow() {
                // The overflow iterator is fetched only once the list position has run past the
                // end.
                if (this.overflow == null) {
                    this.overflow = map.overflowEntrySet().iterator();
                }
                return this.overflow;
            }

            @Override
            public boolean hasNext() {
                // The list size is read again on each call. For example, with 2 list entries and 1
                // overflow entry, indexes 0 and 1 come from the list, the third next comes from
                // overflow, and then hasNext is false.
                return this.index + 1 < map.entries.size() || overflow().hasNext();
            }

            @Override
            public Object next() {
                if (this.index + 1 < map.entries.size()) {
                    return map.entries.get(++this.index);
                }
                if (!overflow().hasNext()) {
                    throw new NoSuchElementException();
                }
                return overflow().next();
            }
        };
    }

    @Override
    public int size() {
        return this.map.size();
    }
}
