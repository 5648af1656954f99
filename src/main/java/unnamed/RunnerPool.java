package unnamed;

import android.view.WindowInsets;

import java.util.Objects;

/** A window's insets (androidx.core WindowInsetsCompat). */
public final class RunnerPool {
    public final WindowInsets insets;

    public RunnerPool(WindowInsets insets) {
        this.insets = insets;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RunnerPool && Objects.equals(this.insets, ((RunnerPool) other).insets);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.insets);
    }
}
