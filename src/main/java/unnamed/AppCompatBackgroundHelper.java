package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Applies background tint to view from internalBackgroundTint, backgroundTint and tmpInfo; tmpInfo
 * is scratch space reused on every call.
 */
public final class AppCompatBackgroundHelper {
    public TintInfo internalBackgroundTint;
    public TintInfo backgroundTint;
    public TintInfo tmpInfo;
    public int backgroundResId = -1;
    public final BackgroundTintedView view;
    public final ResourceManager resourceManager;

    public AppCompatBackgroundHelper(BackgroundTintedView view) {
        this.view = view;
        ResourceManager manager;
        // Reads the manager under the class lock, initializing it first while it is still null.
        synchronized (ResourceManager.class) {
            if (ResourceManager.instance == null) {
                ResourceManager.initialize();
            }
            manager = ResourceManager.instance;
        }
        this.resourceManager = manager;
    }

    public final void applySupportBackgroundTint() {
        View view = this.view;
        Drawable background = view.getBackground();
        // With no background there is nothing to tint.
        if (background != null) {
            if (this.internalBackgroundTint == null) {
                if (this.backgroundTint != null) {
                    ResourceManager.applyTint(background, this.backgroundTint, view.getDrawableState());
                    return;
                } else {
                    TintInfo tintSpec = this.internalBackgroundTint;
                    if (tintSpec != null) {
                        ResourceManager.applyTint(background, tintSpec, view.getDrawableState());
                        return;
                    }
                    return;
                }
            }
            // tmpInfo is reused, so every field is cleared before being refilled from the view.
            if (this.tmpInfo == null) {
                this.tmpInfo = new TintInfo();
            }
            TintInfo tintSpec2 = this.tmpInfo;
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
            // A tint list or mode taken from the view wins; otherwise backgroundTint is used, then
            // internalBackgroundTint.
            if (tintSpec2.hasTintList || tintSpec2.hasTintMode) {
                ResourceManager.applyTint(background, tintSpec2, view.getDrawableState());
            } else if (this.backgroundTint != null) {
                ResourceManager.applyTint(background, this.backgroundTint, view.getDrawableState());
            } else {
                TintInfo tintSpec3 = this.internalBackgroundTint;
                if (tintSpec3 != null) {
                    ResourceManager.applyTint(background, tintSpec3, view.getDrawableState());
                }
            }
        }
    }

    public final void setInternalBackgroundTint(ColorStateList colorStateList) {
        // A null list drops internalBackgroundTint entirely. Otherwise it is created once and only
        // its list is replaced, so any mode it holds is kept.
        if (colorStateList == null) {
            this.internalBackgroundTint = null;
        } else {
            if (this.internalBackgroundTint == null) {
                this.internalBackgroundTint = new TintInfo();
            }
            TintInfo tintSpec = this.internalBackgroundTint;
            tintSpec.tintList = colorStateList;
            tintSpec.hasTintList = true;
        }
        // The tint is reapplied at once.
        applySupportBackgroundTint();
    }
}
