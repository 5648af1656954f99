/*
 * Holds the shared cell count and EMPTY, a segment with id -1, no predecessor and no channel.
 */
package unnamed;

/**
 * Channel segments (kotlinx.coroutines.channels.BufferedChannelKt): their size and the segment
 * that stands for none.
 */
public final class ChannelSegments {
    public static final int SEGMENT_SIZE = 32;
    public static final ChannelSegment EMPTY = new ChannelSegment(-1, null, null, 0);

    /** The segment after prev, of the same channel. */
    public static ChannelSegment createSegment(long id, ChannelSegment prev) {
        // The new segment takes prev's channel, so prev must not be null; from EMPTY, the null
        // channel is carried over.
        return new ChannelSegment(id, prev, prev.data, 0);
    }
}
