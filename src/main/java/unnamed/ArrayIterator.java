/*
 * Read-only iterator over an object array, walking indices from zero up to the array's length.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator implements Iterator, MappedMarker {
    public final Object[] array;
    public int index;

    public ArrayIterator(Object[] array) {
        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        return index < array.length;
    }

    @Override
    public final Object next() {
        try {
            // Past the end, the post-increment has already advanced index, so it is stepped back
            // to stay at length and every later call fails the same way.
            return array[index++];
        } catch (ArrayIndexOutOfBoundsException e) {
            index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
