/*
 * Plain View subclass that adds only the context constructor.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/** A view whose background AppCompatBackgroundHelper tints (appcompat's tintable widgets). */
public class BackgroundTintedView extends View {
    public BackgroundTintedView(Context context) {
        super(context);
    }
}
