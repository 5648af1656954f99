/*
 * Works out which tint applies to a view's background and applies it through ResourceManager.
 * setInternalBackgroundTint records an internal tint list and reapplies at once.
 * applySupportBackgroundTint chooses between the tint read from the view, backgroundTint and
 * internalBackgroundTint. The ResourceManager is taken from the shared instance once, at
 * construction.
 */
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
            // With no internal tint set, the view's own tint is never read: backgroundTint is
            // applied when present, and otherwise nothing is applied.
            if (this.internalBackgroundTint == null) {
                if (this.backgroundTint != null) {
                    ResourceManager.applyTint(background, this.backgroundTint, view.getDrawableState());
                    return;
                } else {
                    TintInfo internalTint = this.internalBackgroundTint;
                    if (internalTint != null) {
                        ResourceManager.applyTint(background, internalTint, view.getDrawableState());
                        return;
                    }
                    return;
                }
            }
            // tmpInfo is reused, so every field is cleared before being refilled from the view.
            if (this.tmpInfo == null) {
                this.tmpInfo = new TintInfo();
            }
            TintInfo tmp = this.tmpInfo;
            tmp.tintList = null;
            tmp.hasTintList = false;
            tmp.tintMode = null;
            tmp.hasTintMode = false;
            // The view's tint list and mode are read through ViewCompat on every call, so a change
            // to them is picked up the next time the tint is applied.
            ColorStateList tintList = ViewCompat.getBackgroundTintList(view);
            if (tintList != null) {
                tmp.hasTintList = true;
                tmp.tintList = tintList;
            }
            PorterDuff.Mode tintMode = ViewCompat.getBackgroundTintMode(view);
            if (tintMode != null) {
                tmp.hasTintMode = true;
                tmp.tintMode = tintMode;
            }
            // A tint list or mode taken from the view wins; otherwise backgroundTint is used, then
            // internalBackgroundTint.
            if (tmp.hasTintList || tmp.hasTintMode) {
                // tmp holds only the view's values. A list alone or a mode alone is enough for it
                // to be used, and the other field stays null.
                ResourceManager.applyTint(background, tmp, view.getDrawableState());
            } else if (this.backgroundTint != null) {
                ResourceManager.applyTint(background, this.backgroundTint, view.getDrawableState());
            } else {
                TintInfo internalTint = this.internalBackgroundTint;
                if (internalTint != null) {
                    ResourceManager.applyTint(background, internalTint, view.getDrawableState());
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
            this.internalBackgroundTint.tintList = colorStateList;
            this.internalBackgroundTint.hasTintList = true;
        }
        // The tint is reapplied at once.
        applySupportBackgroundTint();
    }
}
