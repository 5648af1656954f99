/*
 * A process-wide singleton that loads drawables through the Context and applies the tint list its
 * hooks supply. getDrawable is synchronized on the instance, so lookups and hook calls run one at
 * a time. createFilter builds a fresh PorterDuffColorFilter on every call.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** Loads drawables and tints them as the hooks say (appcompat ResourceManagerInternal). */
public final class TintResources {
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
    private static TintResources instance;

    public TintProvider hooks;

    public static synchronized TintResources getInstance() {
        // The class lock makes two first callers get the same instance.
        if (instance == null) {
            instance = new TintResources();
        }
        return instance;
    }

    public static PorterDuffColorFilter createFilter(int color, PorterDuff.Mode mode) {
        return new PorterDuffColorFilter(color, mode);
    }

    public synchronized Drawable getDrawable(Context context, int resId) {
        Drawable drawable = context.getDrawable(resId);
        // With no drawable or no hooks, no tint is asked for, and the drawable, possibly null,
        // returns as loaded.
        ColorStateList tint = drawable != null && this.hooks != null ? this.hooks.getTintList(context, resId) : null;
        if (tint != null) {
            // mutate gives this drawable its own state, so the tint does not reach other users of
            // the same resource; it is skipped when DrawableUtils.canMutate says no.
            if (DrawableUtils.canMutate(drawable)) {
                drawable = drawable.mutate();
            }
            drawable.setTintList(tint);
        }
        return drawable;
    }
}
