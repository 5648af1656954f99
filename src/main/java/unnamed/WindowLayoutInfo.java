/*
 * Value object over a list of display features; equals, hashCode and toString all delegate to that
 * list.
 */
package unnamed;

import java.util.List;

/** The display features of a window, such as folds and hinges (androidx.window WindowLayoutInfo). */
public final class WindowLayoutInfo {
    public final List displayFeatures;

    /**
     * The list is stored as given, and equals and hashCode call it directly, so it must not be
     * null.
     */
    public WindowLayoutInfo(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WindowLayoutInfo && this.displayFeatures.equals(((WindowLayoutInfo) other).displayFeatures);
    }

    @Override
    public int hashCode() {
        return this.displayFeatures.hashCode();
    }

    @Override
    public String toString() {
        return "WindowLayoutInfo{ DisplayFeatures[" + this.displayFeatures + "] }";
    }
}
