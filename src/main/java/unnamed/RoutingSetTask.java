/*
 * One Runnable runs twice. The first pass runs on a background thread and reads the whole uri into
 * memory. The second runs on the handler's thread and answers the picker's callback once. The read
 * flag tells the two passes apart, and content carries the bytes between them. The
 * CancellationSignal both stops the read and identifies the read the picker is waiting for: a
 * picker whose signal has changed has started another read.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Reads the picked routing-set file on its own thread, then posts itself to the main thread, where
 * the waiting Dart call gets the file's bytes, or readFailed. The picker state is held only
 * weakly; an answer for a state that is gone, or whose read was replaced, is dropped.
 */
public final class RoutingSetTask implements Runnable {
    public final Handler handler;
    public final ContentResolver resolver;
    public final Uri uri;
    public final CancellationSignal signal;
    public final WeakReference state;
    /**
     * Written by the first pass and read by the second; null means the read failed or was
     * cancelled.
     */
    private byte[] content;
    private boolean read;

    /** The state itself is not kept: the weak reference stands for it. */
    public RoutingSetTask(FilePickerState filePicker, Handler handler, ContentResolver resolver, Uri uri,
            CancellationSignal signal, WeakReference state) {
        this.handler = handler;
        this.resolver = resolver;
        this.uri = uri;
        this.signal = signal;
        this.state = state;
    }

    @Override
    public final void run() {
        if (!this.read) {
            try (InputStream in = this.resolver.openInputStream(this.uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                // Reads in 8 KiB chunks: a 20,000-byte file takes reads of 8192, 8192 and 3616
                // bytes before -1 ends the loop.
                for (int n; (n = in.read(chunk)) != -1; ) {
                    // Checked after each chunk, so cancelling stops a long read. The resulting
                    // OperationCanceledException lands in the catch and leaves content null.
                    this.signal.throwIfCanceled();
                    out.write(chunk, 0, n);
                }
                this.content = out.toByteArray();
            } catch (Exception e) {
                this.content = null;
            }
            // The flag is set before posting, so the handler's run takes the answering branch.
            this.read = true;
            this.handler.post(this);
            return;
        }
        FilePickerState picker = (FilePickerState) this.state.get();
        if (picker == null || picker.signal != this.signal) {
            return;
        }
        // Clearing the signal and the callback before answering means a second post for the same
        // read finds nothing to do.
        picker.signal = null;
        ResultDispatcher callback = picker.callback;
        picker.callback = null;
        if (callback == null) {
            return;
        }
        if (this.content != null) {
            callback.onSuccess(this.content);
        } else {
            // Any failure of the read gives this same code, with no message or details.
            callback.onError("readFailed", null, null);
        }
    }
}
