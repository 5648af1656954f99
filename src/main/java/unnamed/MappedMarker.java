package unnamed;

/**
 * Marks a collection type or iterator that is read-only.
 */
public interface MappedMarker {
}
