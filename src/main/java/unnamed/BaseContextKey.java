package unnamed;

public final class BaseContextKey implements ContextKey {
    public final Function1 element;
    public final ContextKey context;

    public BaseContextKey(ContextKey left, Function1 element) {
        // left must be non-null and throws NullPointerException otherwise.
        left.getClass();

        this.element = element;
        // Always keep the topmost key of a chain of nested keys
        this.context = (left instanceof BaseContextKey) ? ((BaseContextKey) left).context : left;
    }
}
