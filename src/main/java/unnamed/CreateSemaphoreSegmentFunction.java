/*
 * A Function2 reference that creates semaphore segments. The single createSegmentRef is built once
 * at class load. Unlike the channel variant, invoke carries no data over from the previous
 * segment.
 */
package unnamed;

public final class CreateSemaphoreSegmentFunction extends FunctionBase implements Function2 {
    public static final CreateSemaphoreSegmentFunction createSegmentRef;

    public CreateSemaphoreSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    static {
        // Arity 2 reference to SemaphoreSegments.createSegment. The signature string names its
        // (long, SemaphoreSegment) form.
        createSegmentRef = new CreateSemaphoreSegmentFunction(2, SemaphoreSegments.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);
    }

    @Override
    public Object invoke(Object id, Object previous) {
        // The id arrives boxed, so any Number is accepted and narrowed to long.
        long segmentId = ((Number)id).longValue();
        // A previous argument that is not a SemaphoreSegment throws ClassCastException.
        SemaphoreSegment previousSegment = (SemaphoreSegment)previous;
        return new SemaphoreSegment(segmentId, previousSegment, 0);
    }
}
