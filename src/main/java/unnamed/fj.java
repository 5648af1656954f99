package unnamed;

/**
 * A child job, told when its parent is cancelled (kotlinx.coroutines.ChildJob).
 */
public interface fj {
    /** The parent job was cancelled. */
    void o(Object parentJob);
}
