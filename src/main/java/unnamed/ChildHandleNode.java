package unnamed;

public final class ChildHandleNode extends JobCancellingNode implements ChildHandle {
    public final ChildJob owner;

    public ChildHandleNode(ChildJob owner) {
        this.owner = owner;
    }

    @Override
    public final void report(Throwable cause) {
        // The cause is not passed on. The owner only receives the current sink.
        this.owner.parentCancelled(getSink());
    }

    @Override
    public final boolean accept(Throwable cause) {
        return getSink().accepts(cause);
    }
}
