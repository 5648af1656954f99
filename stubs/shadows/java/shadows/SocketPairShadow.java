// Stand-in for the kernel's AF_UNIX stream socket pairs under Robolectric, whose libcore.io.Linux
// natives do nothing on the JVM: a Robolectric shadow of Linux (keeping Robolectric's own
// ShadowLinux methods) whose socketpair, poll, read, write, shutdown and close work on in-memory
// byte queues, and of BlockGuardOs, whose close Robolectric makes a no-op, so that a socket end's
// close arrives here. Each end has a descriptor number of its own (from 1 << 24 up, so none is a real
// descriptor); a dup shares the end, and the peer reads end of stream once every descriptor of an
// end is closed. Descriptors that are not socket ends behave as before (the call does nothing).
package shadows;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.system.StructPollfd;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import libcore.io.BlockGuardOs;
import libcore.io.Linux;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBlockGuardOs;
import org.robolectric.shadows.ShadowLinux;

@Implements(value = Linux.class, isInAndroidSdk = false)
public class SocketPairShadow extends ShadowLinux {
    /** One end of a pair: the bytes waiting for it, and how many descriptors still hold it. */
    static final class End {
        final ByteArrayOutputStream inbox = new ByteArrayOutputStream();
        End peer;
        int refs = 1;
        boolean writeShut;
    }

    private static final Object LOCK = new Object();
    private static final Map<Integer, End> ENDS = new HashMap<>();
    private static int nextFd = 1 << 24;
    // java.io is not open to reflection here, so the descriptor number is read and set (as the
    // kernel's socketpair(2) does through Android's FileDescriptor.setInt$) with sun.misc.Unsafe.
    private static final Object UNSAFE;
    private static final Method GET_INT;
    private static final Method PUT_INT;
    private static final long FD_OFFSET;

    static {
        try {
            Class<?> unsafe = Class.forName("sun.misc.Unsafe");
            Field f = unsafe.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            UNSAFE = f.get(null);
            GET_INT = unsafe.getMethod("getInt", Object.class, long.class);
            PUT_INT = unsafe.getMethod("putInt", Object.class, long.class, int.class);
            FD_OFFSET = (Long) unsafe.getMethod("objectFieldOffset", Field.class)
                    .invoke(UNSAFE, FileDescriptor.class.getDeclaredField("fd"));
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static int number(FileDescriptor fd) {
        try {
            return (Integer) GET_INT.invoke(UNSAFE, fd, FD_OFFSET);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setNumber(FileDescriptor fd, int n) {
        try {
            PUT_INT.invoke(UNSAFE, fd, FD_OFFSET, n);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static End end(FileDescriptor fd) {
        return fd == null ? null : ENDS.get(number(fd));
    }

    /** A new descriptor number for the end that fd holds, set on target; false if fd is no socket end. */
    static boolean dup(FileDescriptor fd, FileDescriptor target) {
        synchronized (LOCK) {
            End e = end(fd);
            if (e == null) return false;
            e.refs++;
            attach(e, target);
            return true;
        }
    }

    static boolean isSocket(FileDescriptor fd) {
        synchronized (LOCK) {
            return end(fd) != null;
        }
    }

    private static void attach(End e, FileDescriptor fd) {
        // Numbers only grow and are never reused, while the kernel's socketpair and dup take the
        // lowest free descriptor.
        int n = nextFd++;
        ENDS.put(n, e);
        setNumber(fd, n);
    }

    /** Drops fd's hold on its end; true if fd was a socket end. */
    static boolean release(FileDescriptor fd) {
        synchronized (LOCK) {
            int n = number(fd);
            End e = ENDS.remove(n);
            if (e == null) return false;
            setNumber(fd, -1);
            e.refs--;
            LOCK.notifyAll();
            return true;
        }
    }

    @Implementation
    protected void socketpair(int domain, int type, int protocol, FileDescriptor fd1, FileDescriptor fd2) {
        synchronized (LOCK) {
            // domain, type and protocol are ignored, so every pair here is a byte stream. The
            // kernel makes a SOCK_DGRAM or SOCK_SEQPACKET pair keep message boundaries.
            End a = new End();
            End b = new End();
            a.peer = b;
            b.peer = a;
            attach(a, fd1);
            attach(b, fd2);
        }
    }

    @Implementation
    protected int poll(StructPollfd[] fds, int timeoutMs) throws ErrnoException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (LOCK) {
            while (true) {
                int ready = 0;
                int sockets = 0;
                for (StructPollfd p : fds) {
                    End e = end(p.fd);
                    p.revents = 0;
                    if (e == null) continue;
                    sockets++;
                    // Only POLLIN and POLLHUP are ever set here. POLLOUT is never reported, though
                    // a kernel socket end that has room in its buffer reports it when asked.
                    if (e.inbox.size() > 0) p.revents |= (short) (p.events & OsConstants.POLLIN);
                    if (e.peer.refs <= 0 || e.peer.writeShut) p.revents |= (short) OsConstants.POLLHUP;
                    if (p.revents != 0) ready++;
                }
                long left = deadline - System.currentTimeMillis();
                if (ready > 0 || sockets == 0 || timeoutMs == 0 || left <= 0) return ready;
                try {
                    LOCK.wait(timeoutMs < 0 ? 0 : left);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new ErrnoException("poll", OsConstants.EINTR);
                }
            }
        }
    }

    @Implementation
    protected int readBytes(FileDescriptor fd, Object buffer, int offset, int count) throws ErrnoException {
        synchronized (LOCK) {
            End e = end(fd);
            if (e == null) return 0;
            while (e.inbox.size() == 0 && e.peer.refs > 0 && !e.peer.writeShut) {
                try {
                    LOCK.wait();
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new ErrnoException("read", OsConstants.EINTR);
                }
            }
            byte[] all = e.inbox.toByteArray();
            int n = Math.min(count, all.length);
            System.arraycopy(all, 0, buffer, offset, n);
            e.inbox.reset();
            e.inbox.write(all, n, all.length - n);
            return n;
        }
    }

    @Implementation
    protected int writeBytes(FileDescriptor fd, Object buffer, int offset, int count) throws ErrnoException {
        synchronized (LOCK) {
            End e = end(fd);
            if (e == null) return 0;
            if (e.writeShut || e.peer.refs <= 0) throw new ErrnoException("write", OsConstants.EPIPE);
            // The peer's queue has no bound, so a write here never blocks and always takes all
            // count bytes. The kernel blocks, or writes only part, once the socket buffer is full.
            e.peer.inbox.write((byte[]) buffer, offset, count);
            LOCK.notifyAll();
            return count;
        }
    }

    @Implementation
    protected void shutdown(FileDescriptor fd, int how) {
        synchronized (LOCK) {
            End e = end(fd);
            // how is ignored, so every shutdown here stops writing only. In the kernel, SHUT_RD
            // and SHUT_RDWR also end reading.
            if (e != null) e.writeShut = true;
            LOCK.notifyAll();
        }
    }

    @Implementation
    protected void close(FileDescriptor fd) {
        release(fd);
    }

    /** Os.close reaches BlockGuardOs first: a socket end is released, any other descriptor left as before. */
    @Implements(value = BlockGuardOs.class, isInAndroidSdk = false)
    public static class CloseShadow extends ShadowBlockGuardOs {
        @Implementation
        @Override
        protected void close(FileDescriptor fd) {
            release(fd);
        }
    }
}
