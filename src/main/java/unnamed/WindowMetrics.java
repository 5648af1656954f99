/*
 * Value type pairing window bounds with window insets. Equality needs the exact same class and
 * equal fields, and the hash combines both fields as bounds * 31 + insets.
 */
package unnamed;

public final class WindowMetrics {
    public final Bounds windowBounds;
    public final WindowInsetsCompat windowInsets;

    public WindowMetrics(Bounds bounds, WindowInsetsCompat windowInsetsCompat) {
        // Only the insets get a null check, which throws NullPointerException.
        windowInsetsCompat.getClass();
        this.windowBounds = bounds;
        this.windowInsets = windowInsetsCompat;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        Class otherClass = other != null ? other.getClass() : null;
        // Subclasses and null never compare equal, because the class must match exactly.
        if (!WindowMetrics.class.equals(otherClass)) {
            return false;
        }
        WindowMetrics windowMetrics = (WindowMetrics) other;
        if (!CollectionUtils.areEqual(this.windowBounds, windowMetrics.windowBounds)) {
            return false;
        }
        if (!CollectionUtils.areEqual(this.windowInsets, windowMetrics.windowInsets)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both fields are dereferenced, so null bounds would throw NullPointerException here.
        return (this.windowBounds.hashCode() * 31) + this.windowInsets.hashCode();
    }

    @Override
    public final String toString() {
        return "WindowMetrics( bounds=" + this.windowBounds + ", windowInsetsCompat=" + this.windowInsets + ")";
    }
}
