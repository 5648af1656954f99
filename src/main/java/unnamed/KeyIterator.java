/*
 * index always points at the next key to return. Removal steps back one and deletes through the
 * map, so the keys that shift left are still visited.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an IndexedMap's keys by index, removal included (androidx.collection
 * MapCollections.ArrayIterator). kind tells which view made it (0 MapKeySet, 1 MapKeyCollection);
 * both are key views.
 */
public final class KeyIterator implements Iterator {
    public final IndexedMap map;
    private int index;
    private boolean canRemove;

    public KeyIterator(IndexedMap map, int kind) {
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Allows exactly one remove for each call to next.
        this.canRemove = true;
        return this.map.keyAt(this.index++);
    }

    @Override
    public void remove() {
        if (!this.canRemove) {
            throw new IllegalStateException();
        }
        // For example, with keys a, b, c, next gives a and sets index to 1; remove deletes slot 0
        // and sets index to 0; the next call gives b.
        this.map.removeAt(--this.index);
        this.canRemove = false;
    }
}
