package unnamed;

/** A window's bounds (androidx.window.core Bounds); WindowMetrics names the type, nothing makes one. */
public final class Bounds {
}
