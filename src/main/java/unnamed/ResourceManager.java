/*
 * A lazily created singleton wraps the shared TintResources instance, installs a
 * DrawableTintHelper as its hooks, and forwards drawable lookups to it. A static helper turns tint
 * info into a color filter on a drawable.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;

public final class ResourceManager {
    public TintResources tintManager;
    public static ResourceManager instance;
    public static final PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    /**
     * The class-level lock ensures concurrent callers create at most one instance; later calls do
     * nothing.
     */
    public static synchronized void initialize() {
        if (instance == null) {
            instance = new ResourceManager();
            TintResources tint = TintResources.getInstance();
            instance.tintManager = tint;
            DrawableTintHelper helper = new DrawableTintHelper();
            // hooks is assigned while holding tint's monitor.
            synchronized (tint) {
                tint.hooks = helper;
            }
        }
    }

    public static void applyTint(Drawable drawable, TintInfo tint, int[] drawableState) {
        // When mutate returns a different object, the input drawable is left untouched and the
        // case is only logged.
        if (DrawableUtils.canMutate(drawable) && drawable.mutate() != drawable) {
            Log.d("ResourceManagerInternal", "Mutated drawable is not the same instance as the input.");
        } else if (tint.hasTintList || tint.hasTintMode) {
            ColorStateList colorStateList = tint.hasTintList ? tint.tintList : null;
            // A missing tint mode falls back to TintResources.DEFAULT_MODE; a missing tint list
            // produces a null filter, which removes any existing filter.
            PorterDuff.Mode mode = tint.hasTintMode ? tint.tintMode : TintResources.DEFAULT_MODE;
            // The color is chosen for drawableState, giving 0 when no state matches.
            drawable.setColorFilter(colorStateList != null && mode != null ? TintResources.createFilter(colorStateList.getColorForState(drawableState, 0), mode) : null);
        } else {
            drawable.clearColorFilter();
        }
    }

    /**
     * tintManager is set only by initialize(), so this works on the instance that initialize
     * created.
     */
    public final synchronized Drawable getDrawable(Context context, int resId) {
        return tintManager.getDrawable(context, resId);
    }
}
