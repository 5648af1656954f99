package unnamed;

/** The messenger type plugins are handed. */
public interface BinaryMessenger extends MessageTransport {
}
