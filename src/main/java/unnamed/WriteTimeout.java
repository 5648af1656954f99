/*
 * A Runnable that, unless its CancelFlag is set, shuts down both directions of the socket behind
 * fd. The check and the shutdown both run under lock, so code that sets cancelled while holding
 * the same lock is ordered against them.
 */
package unnamed;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.FileDescriptor;

/**
 * The watchdog of a probe request write below Q (kind 5): if the write is not done when it runs,
 * it shuts the socket down, so the blocked write returns.
 */
public final class WriteTimeout implements Runnable {
    public final Object lock;
    public final CancelFlag flag;
    public final FileDescriptor fd;

    public WriteTimeout(Object lock, CancelFlag flag, FileDescriptor fd, int kind) {
        this.lock = lock;
        this.flag = flag;
        this.fd = fd;
    }

    @Override
    public void run() {
        synchronized (lock) {
            if (flag.cancelled) {
                return;
            }
            try {
                Os.shutdown(fd, OsConstants.SHUT_RDWR);
            } catch (ErrnoException ignored) {
            }
        }
    }
}
