/*
 * Produces the range lazily, keeping only the next value and whether one remains.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an IntRange. hasMore stays true while a value is left.
 */
public final class IntIterator implements Iterator {
    public final int last;
    public final int step;
    public boolean hasMore;
    public int nextValue;

    public IntIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        // With a negative step the range counts down, so it is empty unless first >= last; for
        // example, 5 to 1 by -2 yields 5, 3, 1.
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.nextValue = first;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Object next() {
        if (!hasMore) {
            throw new NoSuchElementException();
        }
        // The comparison with last - step means value + step is computed only when it does not
        // pass last. For example, 1 to 7 by 3 yields 1, 4, 7, and then 7 > 4 ends the walk.
        int value = nextValue;
        // Stops when the next step would pass last.
        if (step > 0 ? value > last - step : value < last - step) {
            hasMore = false;
        } else {
            nextValue = value + step;
        }
        return value;
    }
}
