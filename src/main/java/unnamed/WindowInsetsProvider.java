/*
 * Singleton that wraps the insets of the context's current window metrics in a WindowInsetsCompat.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;

public final class WindowInsetsProvider {
    public static final WindowInsetsProvider INSTANCE = new WindowInsetsProvider();

    public final WindowInsetsCompat getCurrentWindowInsets(Context context) {
        return new WindowInsetsCompat(context.getSystemService(WindowManager.class).getCurrentWindowMetrics()
                .getWindowInsets());
    }
}
