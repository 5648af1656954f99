package unnamed;

/** The kind of a NetStep's edge. NetStep has no user, so no kind is named. */
public enum EdgeKind {
}
