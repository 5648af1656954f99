package unnamed;

/**
 * Implemented by types that supply a CoroutineContext via getHandle.
 */
public interface HandleProvider {
    CoroutineContext getHandle();
}
