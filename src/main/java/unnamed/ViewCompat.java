/*
 * Forwards background tint list and tint mode queries directly to the view's own getters, so
 * callers get exactly what the platform View returns.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.View;

/** View background tint getters (androidx.core ViewCompat). */
public final class ViewCompat {
    public static ColorStateList getBackgroundTintList(View view) {
        return view.getBackgroundTintList();
    }

    public static PorterDuff.Mode getBackgroundTintMode(View view) {
        return view.getBackgroundTintMode();
    }
}
