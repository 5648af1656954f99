package unnamed;

import android.graphics.Rect;

/** A window's bounds (androidx.window.core Bounds). */
public final class Bounds {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Bounds(Rect rect) {
        this.left = rect.left;
        this.top = rect.top;
        this.right = rect.right;
        this.bottom = rect.bottom;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Bounds)) {
            return false;
        }
        Bounds b = (Bounds) other;
        return this.left == b.left && this.top == b.top && this.right == b.right && this.bottom == b.bottom;
    }

    @Override
    public int hashCode() {
        return ((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom;
    }

    @Override
    public String toString() {
        return "Bounds[" + this.left + ',' + this.top + ',' + this.right + ',' + this.bottom + ']';
    }
}
