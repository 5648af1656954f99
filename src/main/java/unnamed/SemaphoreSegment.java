/*
 * A Segment holding SEGMENT_SIZE slots in an atomic array. getSize reports that fixed size to the
 * base class. Cancelling a slot stores the CANCELLED marker at its index and then notifies the
 * base class through onSlotCleaned.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment extends Segment {
  /**
   * AtomicReferenceArray rejects indices outside 0 to SEGMENT_SIZE - 1 with
   * IndexOutOfBoundsException.
   */
  public final AtomicReferenceArray slots =
      new AtomicReferenceArray(SemaphoreConstants.SEGMENT_SIZE);

  public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
    super(id, prev, pointers);
  }

  public int getSize() {
    return SemaphoreConstants.SEGMENT_SIZE;
  }

  public void onCancellation(int index, CoroutineContext context) {
    // The slot is marked cancelled before onSlotCleaned is called.
    slots.set(index, SemaphoreConstants.CANCELLED);
    onSlotCleaned();
  }

  public String toString() {
    return "SemaphoreSegment[id="
        + super.id
        + ", hashCode="
        + hashCode()
        + ']';
  }
}
