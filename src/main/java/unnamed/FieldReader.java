package unnamed;

/** Source of fields a schema merges from (protobuf-lite Reader). */
public interface FieldReader {
}
