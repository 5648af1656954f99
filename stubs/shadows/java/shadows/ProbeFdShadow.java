// Stand-in for the kernel's handling of socket descriptors in ParcelFileDescriptor under
// Robolectric (whose own shadow treats every descriptor as a file): for the socket ends of
// SocketPairShadow, dup gives a new descriptor of the same end and close releases it. Every other
// ParcelFileDescriptor keeps Robolectric's ShadowParcelFileDescriptor behaviour.
package shadows;

import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

@Implements(ParcelFileDescriptor.class)
public class ProbeFdShadow extends ShadowParcelFileDescriptor {
    @RealObject
    private ParcelFileDescriptor self;
    private FileDescriptor socket;

    @Implementation
    protected static ParcelFileDescriptor dup(FileDescriptor fd) throws IOException {
        if (!SocketPairShadow.isSocket(fd)) return ShadowParcelFileDescriptor.dup(fd);
        FileDescriptor copy = new FileDescriptor();
        if (!SocketPairShadow.dup(fd, copy)) throw new IOException("Bad file descriptor");
        ParcelFileDescriptor pfd = new ParcelFileDescriptor(copy);
        ((ProbeFdShadow) Shadow.extract(pfd)).socket = copy;
        return pfd;
    }

    @Implementation
    @Override
    protected FileDescriptor getFileDescriptor() {
        return socket != null ? socket : super.getFileDescriptor();
    }

    @Implementation
    @Override
    protected void close() throws IOException {
        if (socket != null) {
            SocketPairShadow.release(socket);
            // Besides the release, only the close guard is closed. The rest of
            // ParcelFileDescriptor's close, such as marking the object closed, is skipped.
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(self, "mGuard"), "close");
        } else {
            super.close();
        }
    }
}
