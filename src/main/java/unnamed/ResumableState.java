package unnamed;

public final class ResumableState extends d6 {
    public SuspendOwner pending;
    public Object result;
    public int stateFlags;

    public final SuspendOwner owner;

    public ResumableState(SuspendOwner interceptor, d6 completion) {
        super(completion);
        this.owner = interceptor;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // Sets the sign bit and keeps all other flags; the result is stored before owner.resume
        // runs.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.resume(this);
    }
}
