/*
 * Holds only the bounds and the step. Each call to iterator starts a new IntIterator, so the range
 * can be walked any number of times.
 */
package unnamed;

import java.util.Iterator;

/**
 * The ints from first to last inclusive, step apart.
 */
public final class IntRange implements Iterable {
    public final int first;
    public final int last;
    public final int step;

    public IntRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator iterator() {
        return new IntIterator(first, last, step);
    }
}
