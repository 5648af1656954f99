package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Lists extends CollectionUtils {
    public static List listOf(Object... objArr) {
        // Empty input gives the shared EmptyList instance. Other input gives a fixed-size list
        // backed by the array.
        if (objArr.length > 0) {
            return Arrays.asList(objArr);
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

    public static ArrayList arrayListOf(Object... objArr) {
        // This always returns a new mutable list, and the input array is copied.
        return objArr.length == 0 ? new ArrayList() : new ArrayList(new ArrayCollectionView(objArr));
    }

    protected Lists() {
        super(null);
    }
}
