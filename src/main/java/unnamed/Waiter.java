/*
 * A single callback, invokeOnCancellation, receives the segment and the index of the cell
 * involved.
 */
package unnamed;

/**
 * A suspended sender or receiver waiting in a segment's cell (kotlinx.coroutines.Waiter).
 */
public interface Waiter {
    void invokeOnCancellation(Segment segment, int index);
}
