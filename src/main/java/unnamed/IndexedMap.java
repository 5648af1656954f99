/*
 * Keeps two arrays in step, so the key at slot i belongs to the value at slot i. Only the first
 * size slots are live.
 */
package unnamed;

import java.util.Objects;

/** A map kept as parallel key and value arrays, looked up by index (androidx.collection SimpleArrayMap). */
public class IndexedMap {
    public Object[] keys = new Object[0];
    public Object[] values = new Object[0];
    public int size;

    /**
     * Scans the live slots with Objects.equals, so a null key matches a stored null; returns -1
     * when the key is absent.
     */
    public int indexOf(Object key) {
        for (int i = 0; i < this.size; i++) {
            if (Objects.equals(this.keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    public Object keyAt(int index) {
        return this.keys[index];
    }

    public Object removeAt(int index) {
        Object old = this.values[index];
        // Entries after index move left by one; for example, size 4 and index 1 move 2 entries.
        int moved = this.size - index - 1;
        System.arraycopy(this.keys, index + 1, this.keys, index, moved);
        System.arraycopy(this.values, index + 1, this.values, index, moved);
        this.size--;
        // The freed last slot is set to null so it keeps no stale reference.
        this.keys[this.size] = null;
        this.values[this.size] = null;
        return old;
    }

    public void clear() {
        // Replaces both arrays with empty ones, which drops their capacity instead of nulling each
        // slot.
        this.keys = new Object[0];
        this.values = new Object[0];
        this.size = 0;
    }

    public boolean isEmpty() {
        return this.size == 0;
    }
}
