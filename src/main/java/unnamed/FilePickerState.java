/*
 * Per-activity holder: the activity is fixed at construction, while callback and signal start null
 * and are public, mutable fields.
 */
package unnamed;

import android.app.Activity;
import android.os.CancellationSignal;

/**
 * The routing-set file pick of one activity: the Dart call waiting for the picked file (at most
 * one), and the signal of the read that is running, if any.
 */
public final class FilePickerState {
    public final Activity context;
    public ResultDispatcher callback;
    public CancellationSignal signal;

    public FilePickerState(Activity activity) {
        this.context = activity;
    }
}
