/*
 * probe splits target at its last colon and connects a fresh socket bound to network. It times the
 * attempt with SystemClock.elapsedRealtime. Success or failure is returned with the elapsed
 * milliseconds. The constructor ignores kind.
 */
package unnamed;

import android.net.Network;
import android.os.SystemClock;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Opens the probes of a direct check: a TCP connect to host:port bound to the given network. */
public final class SwitchFactory {

    public SwitchFactory(int kind) {
    }

    public final ProbeResult probe(Network network, String target, long timeoutMs) {
        // With "h:443" the host is "h" and the port 443. A target without a colon gives -1,
        // substring(0, -1) throws, and the catch turns that into a failed result.
        int colon = target.lastIndexOf(':');
        long start = SystemClock.elapsedRealtime();
        // try-with-resources closes the socket on success and on every failure.
        try (Socket socket = new Socket()) {
            network.bindSocket(socket);
            // The timeout is cast to int; a value of 0 makes connect wait with no limit.
            socket.connect(new InetSocketAddress(target.substring(0, colon),
                    Integer.parseInt(target.substring(colon + 1))), (int) timeoutMs);
            return new ProbeResult(true, SystemClock.elapsedRealtime() - start);
        } catch (Exception e) {
            // Bind, parse, refusal and timeout all end here as false, still carrying the time
            // spent.
            return new ProbeResult(false, SystemClock.elapsedRealtime() - start);
        }
    }
}
