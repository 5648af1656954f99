/*
 * A thin subclass that hands its window straight to the WindowHolder constructor.
 */
package unnamed;

import android.view.Window;

public final class WindowHost extends WindowHolder {
    public WindowHost(Window window) {
        super(window);
    }
}
