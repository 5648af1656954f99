package unnamed;

/** Any handler of a channel's incoming method calls. */
public interface CallHandler {
}
