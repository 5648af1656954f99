/*
 * A factory that links each new segment after prev; segmentSize repeats
 * SemaphoreConstants.SEGMENT_SIZE, which is sixteen slots.
 */
package unnamed;

/**
 * Creates semaphore segments (kotlinx.coroutines.sync.SemaphoreKt).
 */
public final class SemaphoreSegments {
    public static final int segmentSize = SemaphoreConstants.SEGMENT_SIZE;

    /** The segment after prev. */
    public static SemaphoreSegment createSegment(long id, SemaphoreSegment prev) {
        return new SemaphoreSegment(id, prev, 0);
    }
}
