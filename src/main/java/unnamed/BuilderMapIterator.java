/*
 * Walks a BuilderMap's live slots in index order, returning keys for kind 0 and values for any
 * other kind. remove deletes the entry that next returned most recently, and iteration carries on.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a BuilderMap's keys (kind 0) or values (kind 2); remove deletes the last entry given.
 */
public final class BuilderMapIterator implements Iterator {
    public final BuilderMap map;
    public final int kind;
    private int index;
    private int last = -1;

    public BuilderMapIterator(BuilderMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return index < map.size;
    }

    @Override
    public Object next() {
        if (index >= map.size) {
            throw new NoSuchElementException();
        }
        // last remembers the returned slot so that remove knows which entry to delete.
        last = index++;
        return kind == 0 ? map.keys[last] : map.values[last];
    }

    @Override
    public void remove() {
        if (last < 0) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        map.removeAt(last);
        // The next entry has shifted down into last's slot, so iteration resumes there; e.g. after
        // slot 1 of 3 is removed, index goes back from 2 to 1. Setting last to -1 blocks a second
        // remove until next runs again.
        index = last;
        last = -1;
    }
}
