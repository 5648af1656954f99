/*
 * Tracks slot cleanup in one atomic integer, whose constructor value is the pointer count shifted
 * left by 16. Each cleaned slot adds one, and when the count reaches getSize the segment unlinks
 * itself from the list.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A segment of a lock-free list of fixed-size slot arrays (kotlinx.coroutines.internal.Segment):
 * once all its slots are cleaned it is removed from the list.
 */
public abstract class Segment extends ListNode {
    /** The next-link of the last segment of a closed list (kotlinx ConcurrentLinkedList CLOSED). */
    public static final Marker CLOSED = new Marker("CLOSED");

    public final long id;
    private final AtomicInteger cleanedAndPointers;

    public Segment(long id, Segment prev, int pointers) {
        super(prev);
        this.id = id;
        this.cleanedAndPointers = new AtomicInteger(pointers << 16);
    }

    /** The number of slots. */
    public abstract int getSize();

    @Override
    public boolean isRemoved() {
        // A fully cleaned segment still counts as live while it is the last in the list, since
        // getNext is null there.
        return cleanedAndPointers.get() == getSize() && getNext() != null;
    }

    /** A slot was cleaned; the segment is unlinked when that was the last one. */
    public final void onSlotCleaned() {
        // incrementAndGet lets only one thread see the count equal getSize, so unlink runs once
        // per segment.
        if (cleanedAndPointers.incrementAndGet() == getSize()) {
            unlink();
        }
    }
}
