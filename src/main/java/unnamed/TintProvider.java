/*
 * One callback: given a context and a drawable resource id, it returns the tint list, or null for
 * no tint.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

/** Tells which tint a drawable resource gets (appcompat ResourceManagerInternal.ResourceManagerHooks). */
public interface TintProvider {
    ColorStateList getTintList(Context context, int resId);
}
