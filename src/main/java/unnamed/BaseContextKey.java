package unnamed;

public final class BaseContextKey implements ContextKey {
    public final ProtocolHandlerB element;
    public final ContextKey context;

    public BaseContextKey(ContextKey left, ProtocolHandlerB element) {
        // left must be non-null and throws NullPointerException otherwise.
        left.getClass();

        this.element = element;
        // Always keep the topmost key of a chain of nested keys
        this.context = (left instanceof BaseContextKey) ? ((BaseContextKey) left).context : left;
    }
}
