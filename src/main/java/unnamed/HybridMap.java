/*
 * Map with Comparable keys. Up to 16 entries live in a sorted list searched by binary search, and
 * the rest go to a TreeMap overflow. Every list key sorts before every overflow key. insert puts a
 * new key into the list when its slot is below 16, pushing the list's last entry into the overflow
 * if the list is full; keys that sort past the list go straight to the overflow. Lookups try the
 * list first and then the overflow. When immutable is set, clear, put and remove throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class HybridMap extends AbstractMap {
  public static final int NONE = 0;
  /**
   * Sorted SortedEntry list holding at most 16 items.
   */
  public List entries;
  /**
   * empty() starts it as the shared empty map; overflowMap swaps in a TreeMap when it is needed.
   */
  public Map overflow;
  public Map descendingOverflow;
  /**
   * Created on the first entrySet call and reused afterwards.
   */
  public volatile EntrySetView entrySetView;
  public boolean immutable;

  // Binary search over the sorted entries; returns the index or -(insertion point + 1).
  public final int search(Comparable key) {
    // The last entry is checked first, so a key past the end returns without looping. Example with
    // keys 1,3,5: key 7 gives -(3+1) = -4; key 4 ends with low 2 and gives -3.
    int size = this.entries.size();
    int high = size - 1;
    if (high >= 0) {
      int cmp = key.compareTo(((SortedEntry)this.entries.get(high)).key);
      if (cmp > 0) {
        return -(size + 1);
      }

      if (cmp == 0) {
        return high;
      }
    }

    int low = 0;
    while (low <= high) {
      // The sum cannot overflow because the list never holds more than 16 entries.
      int mid = (low + high) / 2;
      int cmp = key.compareTo(((SortedEntry)this.entries.get(mid)).key);
      if (cmp < 0) {
        high = mid - 1;
      } else {
        if (cmp <= 0) {
          return mid;
        }

        low = mid + 1;
      }
    }

    return -(low + 1);
  }

  public final void checkMutable() {
    if (this.immutable) {
      throw new UnsupportedOperationException();
    }
  }

  public final Map.Entry entryAt(int index) {
    return (Map.Entry)this.entries.get(index);
  }

  public static HybridMap empty() {
    HybridMap map = new HybridMap();
    map.entries = Collections.EMPTY_LIST;
    // Both overflow fields share the immutable empty map until a put that needs the overflow
    // replaces them.
    map.descendingOverflow = map.overflow = Collections.EMPTY_MAP;
    return map;
  }

  public void clear() {
    this.checkMutable();
    if (!this.entries.isEmpty()) {
      this.entries.clear();
    }

    if (!this.overflow.isEmpty()) {
      this.overflow.clear();
    }

  }

  public boolean containsKey(Object key) {
    Comparable comparable = (Comparable)key;
    // A negative index means the key is not in the list, so the overflow is checked.
    return this.search(comparable) < 0 ? this.overflow.containsKey(comparable) : true;
  }

  public final Set overflowEntrySet() {
    return this.overflow.isEmpty() ? Collections.EMPTY_SET : this.overflow.entrySet();
  }

  public final SortedMap overflowMap() {
    this.checkMutable();
    // Only an empty non-TreeMap, such as the initial empty map, is replaced; an existing TreeMap
    // is kept along with its entries.
    if (this.overflow.isEmpty() && !(this.overflow instanceof TreeMap)) {
      this.overflow = new TreeMap();
      this.descendingOverflow = ((TreeMap)this.overflow).descendingMap();
    }

    return (SortedMap)this.overflow;
  }

  public Set entrySet() {
    if (this.entrySetView == null) {
      this.entrySetView = new EntrySetView(this, 1);
    }

    return this.entrySetView;
  }

  public boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (!(object instanceof HybridMap)) {
      return super.equals(object);
    } else {
      HybridMap other = (HybridMap)object;
      int total = this.size();
      if (total != other.size()) {
        return false;
      } else {
        // Equal totals but different list sizes fall back to an entry-set comparison. Otherwise
        // the list entries are compared pairwise, and the overflows only when they hold entries.
        int count = this.entries.size();
        if (count != other.entries.size()) {
          return this.entrySet().equals(other.entrySet());
        } else {
          for(int i = 0; i < count; ++i) {
            if (!this.entryAt(i).equals(other.entryAt(i))) {
              return false;
            }
          }

          if (count != this.size()) {
            return this.overflow.equals(other.overflow);
          } else {
            return true;
          }
        }
      }
    }
  }

  public final Object insert(Comparable key, Object value) {
    this.checkMutable();
    int index = this.search(key);
    if (index >= 0) {
      // Existing key: the value is replaced in place and setValue's result is returned.
      return ((SortedEntry) this.entries.get(index)).setValue(value);
    } else {
      this.checkMutable();
      // A map from empty() holds the immutable empty list, so a growable list of capacity 16
      // replaces it before the first insert.
      if (this.entries.isEmpty() && !(this.entries instanceof ArrayList)) {
        this.entries = new ArrayList(16);
      }

      // Turns the negative search result back into the insertion point, for example -4 into 3.
      index = -(index + 1);
      if (index >= 16) {
        return this.overflowMap().put(key, value);
      } else {
        // A full list moves its largest entry, at index 15, into the overflow; the list stays at
        // 16 entries and the ordering invariant holds.
        if (this.entries.size() == 16) {
          SortedEntry last = (SortedEntry)this.entries.remove(15);
          this.overflowMap().put(last.key, last.value);
        }

        SortedEntry entry = new SortedEntry(this, key, value);
        this.entries.add(index, entry);
        // A new key returns null, as Map.put does for an absent key.
        return null;
      }
    }
  }

  public Object get(Object key) {
    Comparable comparable = (Comparable)key;
    int index = this.search(comparable);
    return index >= 0 ? ((SortedEntry)this.entries.get(index)).value : this.overflow.get(comparable);
  }

  public final Object removeAt(int index) {
    this.checkMutable();
    Object removed = ((SortedEntry)this.entries.remove(index)).value;
    // Refills the list with the overflow's first entry, which is its smallest key, so the list
    // keeps sorting before the overflow.
    if (!this.overflow.isEmpty()) {
      Iterator iterator = this.overflowMap().entrySet().iterator();
      Map.Entry first = (Map.Entry)iterator.next();
      this.entries.add(new SortedEntry(this, (Comparable)first.getKey(), first.getValue()));
      iterator.remove();
    }

    return removed;
  }

  public int hashCode() {
    int count = this.entries.size();
    int hash = 0;

    for(int i = 0; i < count; ++i) {
      hash += ((SortedEntry)this.entries.get(i)).hashCode();
    }

    // The overflow's hash is added only when it holds entries.
    return this.overflow.size() > 0 ? hash + this.overflow.hashCode() : hash;
  }

  public Object put(Object key, Object value) {
    return this.insert((Comparable)key, value);
  }

  public Object remove(Object key) {
    this.checkMutable();
    Comparable comparable = (Comparable)key;
    int index = this.search(comparable);
    // A key not in the list is removed from the overflow; an empty overflow returns null without
    // being touched.
    return index >= 0 ? this.removeAt(index) : (this.overflow.isEmpty() ? null : this.overflow.remove(comparable));
  }

  public int size() {
    return this.overflow.size() + this.entries.size();
  }
}
