/*
 * Links a child to its parent job in both directions. report tells the child that the parent is
 * cancelling, passing the parent job and not the cause. childCancelled forwards a child's failure
 * to the parent job's own childCancelled and returns the parent's answer.
 */
package unnamed;

public final class ChildHandleNode extends JobCancellingNode implements ChildHandle {
    public final ChildJob childJob;

    public ChildHandleNode(ChildJob childJob) {
        this.childJob = childJob;
    }

    @Override
    public final void report(Throwable cause) {
        // The cause is not passed on. The child job only receives its parent job.
        this.childJob.parentCancelled(getJob());
    }

    @Override
    public final boolean childCancelled(Throwable cause) {
        return getJob().childCancelled(cause);
    }
}
