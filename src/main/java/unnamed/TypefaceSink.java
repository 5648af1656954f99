/*
 * One callback that receives the loaded Typeface.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * Told when a font has loaded (androidx.core ResourcesCompat.FontCallback).
 */
public interface TypefaceSink {
    void onTypefaceLoaded(Typeface typeface);
}
