package unnamed;

/**
 * Marks a collection type that can be changed (kotlin.jvm.internal.markers.KMutableCollection).
 */
public interface MutableCollectionMarker {
}
