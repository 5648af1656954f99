package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Applies background tint to view a from specs d, e and f; f is scratch space reused on every
 * call.
 */
public final class AppCompatBackgroundHelper {
    public TintInfo d;
    public TintInfo e;
    public TintInfo f;
    public int c = -1;
    public final BackgroundTintedView a;
    public final ResourceManager b;

    public AppCompatBackgroundHelper(BackgroundTintedView a) {
        this.a = a;
        ResourceManager manager;
        // Reads the manager under the class lock, initializing it first while it is still null.
        synchronized (ResourceManager.class) {
            if (ResourceManager.instance == null) {
                ResourceManager.initialize();
            }
            manager = ResourceManager.instance;
        }
        this.b = manager;
    }

    public final void a() {
        // BackgroundTintedView must be a View subtype for this assignment to compile.
        View view = this.a;
        Drawable background = view.getBackground();
        // With no background there is nothing to tint.
        if (background != null) {
            if (this.d == null) {
                if (this.e != null) {
                    ResourceManager.applyTint(background, this.e, view.getDrawableState());
                    return;
                } else {
                    TintInfo tintSpec = this.d;
                    if (tintSpec != null) {
                        ResourceManager.applyTint(background, tintSpec, view.getDrawableState());
                        return;
                    }
                    return;
                }
            }
            // f is reused, so every field is cleared before being refilled from the view.
            if (this.f == null) {
                this.f = new TintInfo();
            }
            TintInfo tintSpec2 = this.f;
            tintSpec2.tintList = null;
            tintSpec2.hasTintList = false;
            tintSpec2.tintMode = null;
            tintSpec2.hasTintMode = false;
            ColorStateList tintList = ViewCompat.getBackgroundTintList(view);
            if (tintList != null) {
                tintSpec2.hasTintList = true;
                tintSpec2.tintList = tintList;
            }
            PorterDuff.Mode tintMode = ViewCompat.getBackgroundTintMode(view);
            if (tintMode != null) {
                tintSpec2.hasTintMode = true;
                tintSpec2.tintMode = tintMode;
            }
            // A tint list or mode taken from the view wins; otherwise e is used, then d.
            if (tintSpec2.hasTintList || tintSpec2.hasTintMode) {
                ResourceManager.applyTint(background, tintSpec2, view.getDrawableState());
            } else if (this.e != null) {
                ResourceManager.applyTint(background, this.e, view.getDrawableState());
            } else {
                TintInfo tintSpec3 = this.d;
                if (tintSpec3 != null) {
                    ResourceManager.applyTint(background, tintSpec3, view.getDrawableState());
                }
            }
        }
    }

    public final void b(ColorStateList colorStateList) {
        // A null list drops d entirely. Otherwise d is created once and only its list is replaced,
        // so any mode it holds is kept.
        if (colorStateList == null) {
            this.d = null;
        } else {
            if (this.d == null) {
                this.d = new TintInfo();
            }
            TintInfo tintSpec = this.d;
            tintSpec.tintList = colorStateList;
            tintSpec.hasTintList = true;
        }
        // The tint is reapplied at once.
        a();
    }
}
