package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/** A tint: list a if d, mode b if c (appcompat TintInfo). */
public final class TintInfo {
    public ColorStateList a;
    public PorterDuff.Mode b;
    public boolean c;
    public boolean d;
}
