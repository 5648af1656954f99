package unnamed;

/**
 * An operation performed on an object of a lock-free structure (kotlinx.coroutines.internal.OpDescriptor).
 */
public abstract class Op {
}
