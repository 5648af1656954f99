/*
 * A mutable tint record. Each has-flag is stored apart from its value, and all four fields start
 * at Java defaults, null or false.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/** A tint: tintList if hasTintList, tintMode if hasTintMode (appcompat TintInfo). */
public final class TintInfo {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintMode;
    public boolean hasTintList;
}
