/*
 * Starts a share activity for a file and reports through a ResultDispatcher, either as a success
 * with null or as an error with code shareFailed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public final class ShareFileRunnable implements Runnable {
    public final ResultDispatcher callback;
    public final Context context;
    public final File file;
    public final boolean success;

    public ShareFileRunnable(boolean success, ResultDispatcher callback, Context context, File file) {
        this.success = success;
        this.callback = callback;
        this.context = context;
        this.file = file;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A false success flag skips the share and reports shareFailed. An exception from building
        // the intent or from starting the activity reports the same code, with a null message and
        // null details.
        if (success) {
            try {
                context.startActivity(ShareIntents.createShareIntent(context, file));
                callback.onSuccess(null);
                return;
            } catch (Exception e) {
                callback.onError("shareFailed", null, null);
                return;
            }
        }
        callback.onError("shareFailed", null, null);
    }
}
