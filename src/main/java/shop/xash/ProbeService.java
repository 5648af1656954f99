/*
 * Serves bound clients through a Messenger whose handler runs ProbeCallback on the main looper.
 * The static helpers implement the wire format used on a file descriptor taken from a message's
 * "fd" extra. writeRequest frames a request with a 6-byte header and writes it through writeFully.
 * readResponse polls and reads until the bytes form a complete response, show an unknown frame
 * type or an oversized field, or it gives up.
 */
package shop.xash;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;

import java.io.FileDescriptor;
import java.io.InterruptedIOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.Frame;
import unnamed.IncompleteFrame;
import unnamed.OversizedFrame;
import unnamed.ProbeCallback;
import unnamed.ReadResult;
import unnamed.ResponseFrame;
import unnamed.TextCharsets;
import unnamed.UnknownFrame;
import unnamed.Utils;

// Bound service that exchanges framed requests and responses over a file descriptor passed in a message.
public final class ProbeService extends Service {
    // Upper limit for one text field of a response.
    public static final int MAX_FIELD = 8 * 1024 * 1024;
    // Two fields plus the 14 header bytes.
    private static final int MAX_BUFFER = 2 * MAX_FIELD + 14;

    /**
     * A single static thread shared by all instances, so tasks submitted to it run one at a time.
     */
    public static final ExecutorService ioExecutor;

    /**
     * One messenger per service instance; onBind hands its binder to every client.
     */
    public final Messenger messenger = new Messenger(
            new Handler(Looper.getMainLooper(), new ProbeCallback(this)));

    static {
        ioExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns the "fd" parcelable from the message's bundle, or null when the message carries no
     * bundle.
     */
    public static ParcelFileDescriptor readFdFromMessage(Message message) {
        Bundle data = message.peekData();
        if (data == null)
            return null;
        // The bundle needs a class loader that knows ParcelFileDescriptor before the parcelable
        // can be read.
        data.setClassLoader(ParcelFileDescriptor.class.getClassLoader());
        // API 33 and later use the typed getter; older releases only offer the untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return data.getParcelable("fd", ParcelFileDescriptor.class);
        //noinspection deprecation
        return data.getParcelable("fd");
    }

    // Response frame: type 1, a byte, an int at 2, then two length-prefixed UTF-8 texts (lengths at 6 and after the first text).
    public static ReadResult readResponse(FileDescriptor fd) {
        // A single descriptor is polled for readable input, waiting one second per poll.
        StructPollfd[] fds = new StructPollfd[1];
        StructPollfd pollfd = new StructPollfd();
        pollfd.fd = fd;
        pollfd.events = (short) OsConstants.POLLIN;
        fds[0] = pollfd;
        byte[] buffer = new byte[8 * 1024];
        // attempt counts empty polls and poll errors over the whole read and is never reset, so
        // five of them in total end the read with IncompleteFrame.
        int attempt = 0;
        int length = 0;
        while (true) {
            // Each pass starts from IncompleteFrame; only a decoded result below replaces it.
            Frame frame = IncompleteFrame.instance;
            if (attempt >= 5)
                return new ReadResult(frame, length);
            try {
                if (Os.poll(fds, 1000) == 0) {
                    attempt++;
                    continue;
                }
            } catch (ErrnoException e) {
                attempt++;
                continue;
            }
            OversizedFrame oversized = OversizedFrame.instance;
            // The buffer grows only when it is full, doubling from 8192 to 16384 and onward up to
            // MAX_BUFFER (16,777,230); a full buffer at that cap is reported as oversized.
            if (length == buffer.length) {
                if (buffer.length >= MAX_BUFFER)
                    return new ReadResult(oversized, length);
                buffer = Arrays.copyOf(buffer, Math.min(buffer.length * 2, MAX_BUFFER));
            }
            int read;
            try {
                // Appends into the free tail that starts at length.
                read = Os.read(fd, buffer, length, buffer.length - length);
            } catch (ErrnoException e) {
                return new ReadResult(frame, length);
            } catch (InterruptedIOException e) {
                return new ReadResult(frame, length);
            }
            // End of stream returns the bytes read so far as incomplete, as a read error does.
            if (read <= 0)
                return new ReadResult(frame, length);
            length += read;
            if (length >= 1) {
                int type = buffer[0] & 0xff;
                // Any first byte other than 1 is reported at once as UnknownFrame, whatever
                // follows.
                if (type != 1) {
                    frame = new UnknownFrame(type);
                } else if (length >= 10) {
                    int firstLength = Utils.readInt(buffer, 6);
                    // A negative length or one above MAX_FIELD is rejected as oversized instead of
                    // waiting for more data.
                    if (firstLength >= 0 && firstLength <= MAX_FIELD) {
                        // Example: firstLength 3 puts the first text at 10..12, the second length
                        // at 13..16 and the second text from 17, so with secondLength 2 the frame
                        // needs 19 bytes.
                        int secondStart = firstLength + 14;
                        if (length >= secondStart) {
                            int secondLength = Utils.readInt(buffer, firstLength + 10);
                            if (secondLength >= 0 && secondLength <= MAX_FIELD) {
                                if (length >= secondStart + secondLength) {
                                    Charset charset;
                                    frame = new ResponseFrame(buffer[1] & 0xff, Utils.readInt(buffer, 2),
                                            new String(buffer, 10, firstLength, charset = TextCharsets.utf8),
                                            new String(buffer, secondStart, secondLength, charset));
                                }
                            } else {
                                frame = oversized;
                            }
                        }
                    } else {
                        frame = oversized;
                    }
                }
            }
            // Still incomplete: poll again.
            if (!(frame instanceof IncompleteFrame))
                return new ReadResult(frame, length);
        }
    }

    // Request frame: key byte, flag byte, big-endian body length, body.
    public static int writeRequest(FileDescriptor fd, int key, boolean disable2fa, String body) {
        // Example: body "hi" gives 2 UTF-8 bytes, size 8 and the header key, flag, 0, 0, 0, 2.
        byte[] bodyBytes = body.getBytes(TextCharsets.utf8);
        int size = bodyBytes.length + 6;
        byte[] buffer = new byte[size];
        // Only the low 8 bits of key are sent.
        buffer[0] = (byte) key;
        buffer[1] = (byte) (disable2fa ? 1 : 0);
        buffer[2] = (byte) (bodyBytes.length >>> 24);
        buffer[3] = (byte) (bodyBytes.length >>> 16);
        buffer[4] = (byte) (bodyBytes.length >>> 8);
        buffer[5] = (byte) bodyBytes.length;
        System.arraycopy(bodyBytes, 0, buffer, 6, bodyBytes.length);
        // Returns the frame size on success and 0 if any write failed.
        return writeFully(fd, buffer) ? size : 0;
    }

    public static boolean writeFully(FileDescriptor fd, byte[] buffer) {
        int off = 0;
        // Loops until every byte is written; EINTR retries, while a zero-byte write, any other
        // errno or an InterruptedIOException returns false.
        while (off < buffer.length) {
            try {
                int written = Os.write(fd, buffer, off, buffer.length - off);
                if (written > 0) {
                    off += written;
                    continue;
                }
            } catch (ErrnoException e) {
                if (e.errno == OsConstants.EINTR)
                    continue;
            } catch (InterruptedIOException ignored) { }
            return false;
        }
        return true;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
