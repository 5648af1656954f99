/*
 * Decides recursively whether a drawable may be mutated by checking what it holds.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.DrawableWrapper;

/** Drawable checks (appcompat DrawableUtils). */
public final class DrawableUtils {
    /** Whether mutate() is safe: containers and wrappers only when all they hold are. */
    public static boolean canMutate(Drawable drawable) {
        // A container counts as mutable only if every non-null child in its container state does.
        if (drawable instanceof DrawableContainer) {
            Drawable.ConstantState state = drawable.getConstantState();
            // A container whose constant state is of another type falls through and counts as
            // mutable.
            if (state instanceof DrawableContainer.DrawableContainerState) {
                for (Drawable child : ((DrawableContainer.DrawableContainerState) state).getChildren()) {
                    if (child != null && !canMutate(child)) {
                        return false;
                    }
                }
            }
        } else if (drawable instanceof DrawableWrapper) {
            // A wrapper defers to the drawable it wraps; a null inner drawable matches neither
            // type and gives true.
            return canMutate(((DrawableWrapper) drawable).getDrawable());
        }
        return true;
    }
}
