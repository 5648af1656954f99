package unnamed;

/**
 * Implemented by types that supply an h6 via getHandle.
 */
public interface HandleProvider {
    h6 getHandle();
}
