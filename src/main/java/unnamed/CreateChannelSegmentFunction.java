/*
 * Wraps channel segment creation as a Function2, so it can be passed where a generic two-argument
 * function is expected. The singleton carries the name and signature that FunctionBase keeps.
 * invoke unboxes the id and builds a new segment linked after the previous one.
 */
package unnamed;

import java.util.Objects;

/**
 * Two-argument function reference to ChannelSegments.createSegment. Its first argument is the
 * segment id and its second the previous segment.
 */
public final class CreateChannelSegmentFunction extends FunctionBase implements Function2 {
    public static final CreateChannelSegmentFunction instance = new CreateChannelSegmentFunction(2, ChannelSegments.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    @Override
    public final Object invoke(Object id, Object previous) {
        // The id arrives boxed, so any Number is accepted and narrowed to long.
        long segmentId = ((Number) id).longValue();
        ChannelSegment previousSegment = (ChannelSegment) previous;
        // The new segment reuses the previous segment's data. A null data field throws
        // NullPointerException.
        return new ChannelSegment(segmentId, previousSegment, Objects.requireNonNull(previousSegment.data), 0);
    }

    public CreateChannelSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
