/*
 * Handles only what 1 and hands its descriptor to ProbeService.ioExecutor, so the socket work does
 * not run on the handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import shop.xash.ProbeService;

/** ProbeService's message handler: a request socket (what 1) is served on the service's I/O thread. */
public final class ProbeCallback implements Handler.Callback {
    public final ProbeService service;

    public ProbeCallback(ProbeService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 1) {
            // Returning false lets the Handler's own handleMessage deal with every other message.
            return false;
        }
        ParcelFileDescriptor fd = ProbeService.readFdFromMessage(msg);
        // A message without a descriptor is still reported as handled, and nothing runs for it.
        if (fd != null) {
            ProbeService.ioExecutor.execute(new DispatchTask(7, service, fd));
        }
        return true;
    }
}
