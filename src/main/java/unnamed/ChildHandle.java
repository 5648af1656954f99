package unnamed;

/**
 * A child's handle in its parent job, through which the child reports its failure
 * (kotlinx.coroutines.ChildHandle).
 */
public interface ChildHandle extends OwnerRef {
    /** The child failed with cause; true when the parent takes care of it. */
    boolean childCancelled(Throwable cause);
}
