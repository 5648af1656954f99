/*
 * Hands out TrackedIterators and records each one as a WeakHashMap key, so an entry lasts only
 * while the iterator is referenced elsewhere. hashCode, toString and equals each call iterator(),
 * which registers a new iterator. They return constants: 0, "[]", and true for any other
 * TrackedIterable.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;

public final class TrackedIterable implements Iterable {
  public final WeakHashMap iterators = new WeakHashMap();

  public TrackedIterable() {
    new HashMap();
  }

  @Override
  public final int hashCode() {
    iterator();
    return 0;
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("[");
    iterator();
    sb.append("]");
    return sb.toString();
  }

  @Override
  public final Iterator iterator() {
    TrackedIterator iterator = new TrackedIterator();
    // Only the key matters here; every entry stores Boolean.FALSE as its value.
    iterators.put(iterator, Boolean.FALSE);
    return iterator;
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof TrackedIterable)) {
      return false;
    }
    TrackedIterable that = (TrackedIterable) other;
    iterator();
    that.iterator();
    return true;
  }
}
