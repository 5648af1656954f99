package unnamed;

import java.util.Objects;

/**
 * Two-argument function reference to ChannelSegments.createSegment. Its first argument is the
 * segment id and its second the previous segment.
 */
public final class CreateChannelSegmentFunction extends FunctionBase implements FoldOperation {
    public static final CreateChannelSegmentFunction instance = new CreateChannelSegmentFunction(2, ChannelSegments.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    @Override
    public final Object invoke(Object obj, Object obj2) {
        long longValue = ((Number) obj).longValue();
        ChannelSegment channelSegment = (ChannelSegment) obj2;
        // The new segment reuses the previous segment's data. A null data field throws
        // NullPointerException.
        return new ChannelSegment(longValue, channelSegment, Objects.requireNonNull(channelSegment.data), 0);
    }

    public CreateChannelSegmentFunction(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }
}
