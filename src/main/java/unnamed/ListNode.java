/*
 * Node of a concurrent doubly linked list. Its next and prev links are volatile fields changed
 * through atomic field updaters. A next value equal to Segment.CLOSED reads as null. unlink
 * bypasses this node and any removed neighbours, so that the nearest live predecessor and
 * successor point at each other.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ListNode {
  // Field names are looked up reflectively by the updaters below.
  private volatile Object _next$volatile;
  private volatile Object _prev$volatile;
  public static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater.newUpdater(ListNode.class, Object.class, "_next$volatile");
  public static final AtomicReferenceFieldUpdater prevUpdater = AtomicReferenceFieldUpdater.newUpdater(ListNode.class, Object.class, "_prev$volatile");
  public abstract boolean isRemoved();

  /**
   * Only prev is set here; next stays null until the node is linked.
   */
  public ListNode(ListNode prev) {
    this._prev$volatile = prev;
  }

  public final void clearPrev() {
    prevUpdater.set(this, null);
  }

  public final ListNode getNext() {
    Object next = nextUpdater.get(this);
    // CLOSED reads as null, so a closed tail looks like the end of the list.
    if (next == Segment.CLOSED) {
      return null;
    }

    return (ListNode)next;
  }

  // Links the nearest alive neighbours around this node, retrying while they get removed concurrently.
  public final void unlink() {
    // A node with no next, whether null or CLOSED, is the tail and is left in place.
    if (this.getNext() == null) {
      return;
    }

    retry:
    while(true) {
      AtomicReferenceFieldUpdater prevField = prevUpdater;
      ListNode prev;
      // Follows prev links past removed nodes to the nearest live predecessor, or null.
      for(prev = (ListNode)prevField.get(this); prev != null && prev.isRemoved(); prev = (ListNode)prevField.get(prev)) {
      }

      ListNode next = this.getNext();
      // getClass throws NullPointerException if next reads as null on this pass.
      next.getClass();

      // Skips removed successors but stops at the last one rather than stepping onto a missing
      // next.
      while(next.isRemoved()) {
        ListNode after = next.getNext();
        if (after == null) {
          break;
        }
        next = after;
      }

      while(true) {
        Object oldPrev = prevField.get(next);
        // A successor whose prev is already null keeps null, so a cleared prev link is never
        // restored.
        ListNode newPrev = oldPrev == null ? null : prev;
        do {
          if (prevField.compareAndSet(next, oldPrev, newPrev)) {
            if (prev != null) {
              nextUpdater.set(prev, next);
            }

            // If either neighbour was removed while the links were being written, the whole unlink
            // starts over.
            if (next.isRemoved() && next.getNext() != null || prev != null && prev.isRemoved()) {
              continue retry;
            }

            return;
          }
        } while(prevField.get(next) == oldPrev);
      }
    }
  }
}
