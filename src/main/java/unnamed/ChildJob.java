package unnamed;

/**
 * A child job, told when its parent is cancelled (kotlinx.coroutines.ChildJob).
 */
public interface ChildJob {
    /** The parent job was cancelled. */
    void parentCancelled(Object parentJob);
}
