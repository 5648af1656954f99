/*
 * Always empty: hasNext is false and next throws. remove keeps Iterator's default, which throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator over TrackedIterable, which holds no entries (androidx.arch.core SafeIterableMap iterator). */
public final class TrackedIterator implements Iterator {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
