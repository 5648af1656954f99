/*
 * Presents the keys of an ArrayMap as a Collection view. Lookups, removals and clear go straight
 * to the map by key index, so a change made here changes the map. add and addAll throw
 * UnsupportedOperationException. Iteration is handed to KeyIterator, and both toArray forms copy
 * keys in index order.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class MapKeyCollection<E> implements Collection<E> {

    public final ArrayMap map;

    public MapKeyCollection(ArrayMap map) {
        this.map = map;
    }

    @Override // java.util.Collection
    public final boolean add(E e) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public final boolean addAll(Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public final void clear() {
        this.map.clear();
    }

    @Override // java.util.Collection
    public final boolean contains(Object key) {
        // indexOf gives a negative value for an absent key, so any index of zero or more counts as
        // present.
        return this.map.indexOf(key) >= 0;
    }

    @Override // java.util.Collection
    public final boolean containsAll(Collection<?> collection) {
        // Stops at the first element not found; an empty argument yields true.
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Collection
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // java.util.Collection, java.lang.Iterable
    public final Iterator<E> iterator() {
        return new KeyIterator(this.map, 1);
    }

    @Override // java.util.Collection
    public final boolean remove(Object key) {
        IndexedMap map = this.map;
        int index = map.indexOf(key);
        if (index < 0) {
            return false;
        }
        map.removeAt(index);
        return true;
    }

    @Override // java.util.Collection
    public final boolean removeAll(Collection<?> collection) {
        IndexedMap map = this.map;
        int size = map.size;
        boolean removed = false;
        for (int i = 0; i < size; i++) {
            if (collection.contains(map.keyAt(i))) {
                map.removeAt(i);
                // Stepping i and the cached size back after a removal makes the next pass read
                // index i again and keeps the loop within the smaller size. Example: with three
                // keys and the first removed, index 0 is checked again and two more checks follow.
                i--;
                size--;
                removed = true;
            }
        }
        return removed;
    }

    @Override // java.util.Collection
    public final boolean retainAll(Collection<?> collection) {
        IndexedMap map = this.map;
        int size = map.size;
        boolean removed = false;
        for (int i = 0; i < size; i++) {
            // Same walk as removeAll with the test inverted; an empty argument removes every key.
            if (!collection.contains(map.keyAt(i))) {
                map.removeAt(i);
                i--;
                size--;
                removed = true;
            }
        }
        return removed;
    }

    @Override // java.util.Collection
    public final int size() {
        return this.map.size;
    }

    @Override // java.util.Collection
    public final Object[] toArray(Object[] target) {
        IndexedMap map = this.map;
        int size = map.size;
        if (target.length < size) {
            // A too-small array is replaced by a new one of the same component type and exactly
            // size long.
            target = (Object[]) Array.newInstance(target.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            target[i] = map.keyAt(i);
        }
        if (target.length > size) {
            // When the array has spare room, the slot just after the last key is set to null, as
            // Collection.toArray specifies.
            target[size] = null;
        }
        return target;
    }

    @Override // java.util.Collection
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
