/*
 * Live Set view over an ArrayMap's keys. Reads and removals go straight to the map, so changes
 * show up in both directions, but adding is refused. Hash and equality follow the Set contract by
 * using keys only.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySet implements Set {
    public final ArrayMap map;

    public MapKeySet(ArrayMap map) {
        this.map = map;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean add(Object element) {
        // A key cannot be added without a value, so the view rejects it.
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection, java.util.Set
    public final void clear() {
        // Clears the whole backing map, values included.
        this.map.clear();
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean contains(Object key) {
        return this.map.containsKey(key);
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean containsAll(Collection collection) {
        return this.map.containsAllKeys(collection);
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean equals(Object other) {
        ArrayMap map = this.map;
        if (this == other) {
            return true;
        }
        if (other instanceof Set) {
            Set set = (Set) other;
            try {
                // A size match plus containment of all keys means equal sets. Sets that throw on
                // lookups of foreign types or nulls are caught and treated as unequal.
                if (map.size == set.size() && map.containsAllKeys(set)) {
                    return true;
                }
            } catch (NullPointerException | ClassCastException unused) {
            }
        }
        return false;
    }

    @Override // java.util.Collection, java.util.Set
    public final int hashCode() {
        IndexedMap map = this.map;
        int hash = 0;
        // Adds up the key hashes, with null counting as 0, so order does not matter and the result
        // agrees with any other equal Set.
        for (int i = map.size - 1; i >= 0; i--) {
            Object key = map.keyAt(i);
            hash += key == null ? 0 : key.hashCode();
        }
        return hash;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // java.util.Collection, java.lang.Iterable, java.util.Set
    public final Iterator iterator() {
        // The iterator reads the backing map directly, so it sees the map's current contents.
        return new KeyIterator(this.map, 0);
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean remove(Object key) {
        IndexedMap map = this.map;
        // A negative index means the key is absent, and the map stays unchanged.
        int index = map.indexOf(key);
        if (index >= 0) {
            map.removeAt(index);
            return true;
        }
        return false;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean removeAll(Collection collection) {
        return this.map.removeAllKeys(collection);
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean retainAll(Collection elements) {
        IndexedMap map = this.map;
        int initialSize = map.size;
        // Walks backward so that removeAt, which shifts later entries down, never skips a key not
        // yet checked. For example, with keys a, b, c and elements {a}, c is removed, then b, then
        // a is kept.
        for (int i = initialSize - 1; i >= 0; i--) {
            if (!elements.contains(map.keyAt(i))) {
                map.removeAt(i);
            }
        }
        // Reports a change only if at least one key was removed.
        return initialSize != map.size;
    }

    @Override // java.util.Collection, java.util.Set
    public final int size() {
        return this.map.size;
    }

    @Override // java.util.Collection, java.util.Set
    public final Object[] toArray(Object[] target) {
        IndexedMap map = this.map;
        int size = map.size;
        // A too-small array is replaced by a new one of the same component type, sized exactly.
        if (target.length < size) {
            target = (Object[]) Array.newInstance(target.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            target[i] = map.keyAt(i);
        }
        // If the array is larger, the slot right after the last key is set to null, for example
        // target[2] when there are 2 keys. Later slots are left untouched.
        if (target.length > size) {
            target[size] = null;
        }
        return target;
    }

    @Override // java.util.Collection, java.util.Set
    public final Object[] toArray() {
        IndexedMap map = this.map;
        int size = map.size;
        Object[] result = new Object[size];
        for (int i = 0; i < size; i++) {
            result[i] = map.keyAt(i);
        }
        return result;
    }
}
