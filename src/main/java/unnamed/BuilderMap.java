/*
 * Holds a map in two parallel arrays whose first size slots are live, in insertion order. Every
 * write first calls checkWritable, so setting isReadOnly freezes the map. removeAt shifts later
 * entries left so the live slots stay packed, which lets BuilderMapIterator walk indices 0 to
 * size-1 and delete entries while it goes.
 */
package unnamed;

/**
 * An array-backed map under construction (kotlin.collections.builders.MapBuilder); read-only once
 * built.
 */
public final class BuilderMap {
    public Object[] keys = new Object[0];
    public Object[] values = new Object[0];
    public int size;
    /**
     * Once true, clear and removeAt throw UnsupportedOperationException through checkWritable.
     */
    public boolean isReadOnly;

    public void clear() {
        checkWritable();
        keys = new Object[0];
        values = new Object[0];
        size = 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void checkWritable() {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    /** The index of an entry holding value, or -1. */
    public int indexOfValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (CollectionUtils.areEqual(values[i], value)) {
                return i;
            }
        }
        return -1;
    }

    public void removeAt(int index) {
        checkWritable();
        // Slides every entry after index one slot left, then nulls the freed last slot so it holds
        // no reference; e.g. size 3 and index 1 copies slot 2 into slot 1, and size becomes 2 with
        // slot 2 cleared.
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        keys[size] = null;
        values[size] = null;
    }
}
