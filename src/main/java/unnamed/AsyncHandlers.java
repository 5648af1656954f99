package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Handlers whose messages skip vsync barriers (androidx.core HandlerCompat, API 28). */
public final class AsyncHandlers {
    public static Handler createAsync(Looper looper) {
        // Handler.createAsync exists from API 28, so callers must run on that level or above.
        return Handler.createAsync(looper);
    }
}
