package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Shared equality and list helpers.
 */
public class CollectionUtils {

    protected CollectionUtils(Object owner) {
    }

    /** Null-safe equality: two nulls are equal, otherwise a.equals(b). */
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** A read-only list holding just element. */
    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }

    /** A new list with the elements of items, in iteration order. */
    public static List toList(Iterable items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }
}
