package unnamed;

import java.util.Collection;

/** IndexedMap with the bulk key operations of its views (androidx.collection ArrayMap). */
public final class ArrayMap extends IndexedMap {
    /**
     * An empty collection gives true.
     */
    public boolean containsAllKeys(Collection keys) {
        for (Object key : keys) {
            if (!containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    public boolean removeAllKeys(Collection keys) {
        int before = this.size;
        for (Object key : keys) {
            int index = indexOf(key);
            if (index >= 0) {
                removeAt(index);
            }
        }
        // True when at least one key was removed. A key listed twice is removed once, and its
        // second lookup finds nothing.
        return before != this.size;
    }
}
