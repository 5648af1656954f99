/*
 * Wraps platform WindowInsets; equals and hashCode go through Objects on the wrapped insets, so
 * two wrappers of null are equal and both hash to 0.
 */
package unnamed;

import android.view.WindowInsets;

import java.util.Objects;

/** A window's insets (androidx.core WindowInsetsCompat). */
public final class WindowInsetsCompat {
    public final WindowInsets insets;

    public WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WindowInsetsCompat && Objects.equals(this.insets, ((WindowInsetsCompat) other).insets);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.insets);
    }
}
