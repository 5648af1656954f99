package unnamed;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A read-only collection view of an array (kotlin.collections.ArrayAsCollection).
 */
public final class ArrayCollectionView extends AbstractCollection {
    /**
     * The array is shared, not copied, so later writes to it show through the view.
     */
    public final Object[] values;

    public ArrayCollectionView(Object[] values) {
        this.values = values;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Iterator iterator() {
        return new ArrayIterator(values);
    }

    @Override
    public Object[] toArray() {
        // Copies into a new Object[], so callers cannot write into values, and the result is an
        // Object[] even when values is a narrower array type.
        return Arrays.copyOf(values, values.length, Object[].class);
    }
}
