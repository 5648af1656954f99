package unnamed;

/**
 * A function of one argument.
 */
public interface ProtocolHandlerB {
    Object handle(Object value);
}
