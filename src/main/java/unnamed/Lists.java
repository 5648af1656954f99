/*
 * Static helpers that build a list from varargs: a fixed-size view, a new list without nulls, or a
 * new ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Lists extends CollectionUtils {
    public static List listOf(Object... elements) {
        // Empty input gives the shared EmptyList instance. Other input gives a fixed-size list
        // backed by the array.
        if (elements.length > 0) {
            return Arrays.asList(elements);
        }
        return EmptyList.INSTANCE;
    }

    public static ArrayList nonNullListOf(Object... values) {
        ArrayList result = new ArrayList();
        for (Object value : values) {
            if (value != null) {
                result.add(value);
            }
        }
        return result;
    }

    public static ArrayList arrayListOf(Object... elements) {
        // Empty input gives a fresh empty ArrayList; otherwise the elements are copied into the
        // new list through an ArrayCollectionView of the array.
        return elements.length == 0 ? new ArrayList() : new ArrayList(new ArrayCollectionView(elements));
    }

    protected Lists() {
        super(null);
    }
}
