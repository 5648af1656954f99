/*
 * Live values view over a BuilderMap. Reads, size and iteration go straight to the map, and
 * removals change the map in place. Adding is unsupported, and every removal path checks
 * writability first.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView extends AbstractCollection implements Collection, MutableCollectionMarker {
    public final BuilderMap map;

    public MapValuesView(BuilderMap map) {
        super();
        this.map = map;
    }

    public void clear() {
        this.map.clear();
    }

    public boolean contains(Object value) {
        return this.map.containsValue(value);
    }

    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    public Iterator iterator() {
        return new BuilderMapIterator(this.map, 2);
    }

    public int size() {
        return this.map.size;
    }

    public boolean add(Object e) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection elements) {
        throw new UnsupportedOperationException();
    }

    public boolean remove(Object value) {
        BuilderMap m = this.map;
        m.checkWritable();
        // The value is located with indexOfValue and that single entry is removed; a negative
        // index means no entry holds the value and the map is left unchanged.
        int index = m.indexOfValue(value);
        if (index >= 0) {
            m.removeAt(index);
            return true;
        }
        return false;
    }

    public boolean removeAll(Collection elements) {
        // Writability is checked up front, so a read-only map fails even when nothing would match;
        // the inherited bulk removal then deletes through this view's iterator.
        this.map.checkWritable();
        return super.removeAll(elements);
    }

    public boolean retainAll(Collection elements) {
        this.map.checkWritable();
        return super.retainAll(elements);
    }
}
