/*
 * A linked segment that remembers its channel; every segment reports SEGMENT_SIZE, 32 cells, and
 * id, prev and pointers go to Segment.
 */
package unnamed;

/**
 * A segment of a channel's cells (kotlinx.coroutines.channels.ChannelSegment); data is its channel.
 */
public final class ChannelSegment extends Segment {
    public final ChannelCore data;

    public ChannelSegment(long id, ChannelSegment prev, ChannelCore data, int pointers) {
        super(id, prev, pointers);
        this.data = data;
    }

    @Override
    public int getSize() {
        return ChannelSegments.SEGMENT_SIZE;
    }
}
