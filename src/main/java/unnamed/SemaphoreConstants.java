/*
 * Shared by the semaphore code; SemaphoreSegments reuses SEGMENT_SIZE as its segment size.
 */
package unnamed;

/**
 * Semaphore segment constants (kotlinx.coroutines.sync): slots per segment, and the marker of a
 * cancelled waiter's slot.
 */
public final class SemaphoreConstants {
    public static final int SEGMENT_SIZE = 16;
    public static final Marker CANCELLED = new Marker("CANCELLED");
}
