package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * The one shared empty, read-only list. Callers reach it under several field names, all the same
 * instance.
 */
public final class EmptyList extends AbstractList implements RandomAccess {
    public static final EmptyList INSTANCE = new EmptyList();
    public static final EmptyList EMPTY = INSTANCE;
    public static final EmptyList VALUE = INSTANCE;
    public static final EmptyList items = INSTANCE;

    private EmptyList() {
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }
}
