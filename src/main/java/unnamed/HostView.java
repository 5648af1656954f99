/*
 * A plain FrameLayout subclass that adds nothing beyond its context constructor.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** The view Flutter renders into (Flutter FlutterView). */
public class HostView extends FrameLayout {
    public HostView(Context context) {
        super(context);
    }
}
