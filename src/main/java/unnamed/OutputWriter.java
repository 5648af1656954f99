package unnamed;

/** The coded output stream a lite message writes itself to (protobuf-lite CodedOutputStream). */
public interface OutputWriter {
}
