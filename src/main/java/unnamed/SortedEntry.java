/*
 * Entry type for HybridMap's sorted list: it holds a final key, a changeable value and the map it
 * belongs to. Writes through setValue go through that map's mutability check. Equality and hashing
 * follow the Map.Entry rules, so this entry compares equal to any other entry type with the same
 * key and value.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

/** One entry of HybridMap's sorted list (protobuf-lite SmallSortedMap.Entry). */
public final class SortedEntry implements Map.Entry {
    public final HybridMap map;
    public final Comparable key;
    public Object value;

    public SortedEntry(HybridMap map, Comparable key, Object value) {
        this.map = map;
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return this.key;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public Object setValue(Object newValue) {
        // checkMutable runs before any write, so whatever it does happens while the old value is
        // still in place.
        this.map.checkMutable();
        Object old = this.value;
        this.value = newValue;
        return old;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry other = (Map.Entry) obj;
        // Objects.equals treats two nulls as equal, so an entry with a null value matches another
        // entry with a null value.
        return Objects.equals(this.key, other.getKey()) && Objects.equals(this.value, other.getValue());
    }

    @Override
    public int hashCode() {
        // The key hash XOR the value hash is the Map.Entry rule, so equal entries of different
        // classes hash alike; a null side counts as 0.
        return Objects.hashCode(this.key) ^ Objects.hashCode(this.value);
    }
}
