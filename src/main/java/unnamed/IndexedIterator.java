/*
 * Walks an IndexedCollection by position, from 0 up to the size read at construction, fetching
 * each element with elementAt; removal is not supported.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator {

    public final IndexedCollection collection;

    public int index = 0;

    /**
     * Read once in the constructor, so elements added or removed later do not move the bound that
     * hasNext and next check against.
     */
    public final int size;

    public IndexedIterator(IndexedCollection collection) {
        this.collection = collection;
        this.size = collection.size();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override // java.util.Iterator
    public final Object next() {
        int i = this.index;
        if (i < this.size) {
            this.index = i + 1;
            return this.collection.elementAt(i);
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
