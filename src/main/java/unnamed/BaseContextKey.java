package unnamed;

/** The key of a context element whose type has subtypes (kotlin AbstractCoroutineContextKey). */
public final class BaseContextKey implements ContextKey {
    public final Function1 safeCast;
    public final ContextKey topmostKey;

    public BaseContextKey(ContextKey left, Function1 safeCast) {
        // left must be non-null and throws NullPointerException otherwise.
        left.getClass();

        this.safeCast = safeCast;
        // Always keep the topmost key of a chain of nested keys
        this.topmostKey = (left instanceof BaseContextKey) ? ((BaseContextKey) left).topmostKey : left;
    }
}
