/*
 * COROUTINE_SUSPENDED is one shared Marker; suspend code tests it by identity.
 */
package unnamed;

/**
 * The value a suspend function returns when it has suspended (kotlin COROUTINE_SUSPENDED).
 */
public final class SuspendMarker {
    public static final Object COROUTINE_SUSPENDED = new Marker("COROUTINE_SUSPENDED");
}
