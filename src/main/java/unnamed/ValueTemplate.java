package unnamed;

/** Default value of a map entry (the V default of protobuf-lite MapEntryLite). */
public interface ValueTemplate {
}
