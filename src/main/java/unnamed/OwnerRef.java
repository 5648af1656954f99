/*
 * Gives one accessor for the owning JobSupport; implementers decide what backs it.
 */
package unnamed;

/**
 * A link to the job that owns it (kotlinx.coroutines.ChildHandle.parent).
 */
public interface OwnerRef {
    JobSupport owner();
}
