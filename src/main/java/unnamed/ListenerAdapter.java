/*
 * Wraps one target object that serves several listener roles. The kind passed to the two-argument
 * constructor is not stored, so instances differ only by their target. The one-argument
 * constructor always uses kind 0 around a WindowObserver.
 */
package unnamed;

/**
 * A listener class for several owners, switched by kind; target is what it serves. Kind 0 is androidx.window's
 * WindowInfoTrackerImpl over a WindowObserver backend; 16 the sidecar layout callback of a
 * WindowListenerRegistry; 4 the platform views callback of a PlatformViewsController. LockedHolder keeps a
 * DataStore under this type. Kind 5 is the foreground hook (onChanged).
 */
public final class ListenerAdapter {
    public final Object target;

    public ListenerAdapter(int kind, Object target) {
        this.target = target;
    }

    public ListenerAdapter(WindowObserver backend) {
        this(0, backend);
    }

    /** Kind 5, PermissionChecker.foregroundAdapter: the app came to the front (true) or left it. */
    public void onChanged(Boolean inFront) {
        ((Function1) target).handle(inFront);
    }
}
