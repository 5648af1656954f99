package unnamed;

/** The key of a context element whose type has subtypes (kotlin AbstractCoroutineContextKey). */
public final class BaseContextKey implements ContextKey {
    public final Function1 safeCast;
    public final ContextKey topmostKey;

    public BaseContextKey(ContextKey baseKey, Function1 safeCast) {
        // baseKey must be non-null and throws NullPointerException otherwise.
        baseKey.getClass();

        this.safeCast = safeCast;
        // Always keep the topmost key of a chain of nested keys
        this.topmostKey = (baseKey instanceof BaseContextKey) ? ((BaseContextKey) baseKey).topmostKey : baseKey;
    }
}
