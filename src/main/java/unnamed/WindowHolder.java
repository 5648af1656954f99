/*
 * Base class whose constructor takes a Window but stores nothing.
 */
package unnamed;

import android.view.Window;

/** Window-bound compat helper base (androidx.core WindowInsetsControllerCompat.Impl); WindowHost extends it. */
public class WindowHolder {

    public WindowHolder(Window window) {
    }
}
