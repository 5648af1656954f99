/*
 * Selects a physical network, submits the two probes to the executor and waits for both, then
 * returns their results together with the chosen network. When no network is found it returns an
 * error result and probes nothing.
 */
package unnamed;

import android.net.Network;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs one direct (outside the tunnel) network check: picks the physical network and probes an
 * outside host and a host on the whitelists on it at once. The hosts are host:port settings
 * (system properties xash.netcheck.primary / xash.netcheck.secondary); the code names none, so
 * unset they point at this machine.
 */
public final class NetCheckService {
    public static final long PROBE_TIMEOUT_MS = 5000L;

    public final ConnectivitySwitch networks;
    public final SwitchFactory probes;
    public final ThreadPoolExecutor executor;

    public NetCheckService(ConnectivitySwitch networks, SwitchFactory probes, ThreadPoolExecutor executor) {
        this.networks = networks;
        this.probes = probes;
        this.executor = executor;
    }

    /** (result, the network probed) */
    public final Pair evaluate() throws Exception {
        Network network = networks.select();
        if (network == null) {
            return new Pair(new ErrorInfo("noNetwork", null, null), null);
        }
        String primary = System.getProperty("xash.netcheck.primary", "127.0.0.1:443");
        String secondary = System.getProperty("xash.netcheck.secondary", "127.0.0.1:80");
        // Both probes are submitted before either one is awaited, so they overlap when the
        // executor has two free threads.
        Future<ProbeResult> first = executor.submit(() -> probes.probe(network, primary, PROBE_TIMEOUT_MS));
        Future<ProbeResult> second = executor.submit(() -> probes.probe(network, secondary, PROBE_TIMEOUT_MS));
        // Each get waits 6000 ms, 1000 ms past the probe timeout, so a probe that stops at its own
        // timeout returns first. Otherwise a TimeoutException or an ExecutionException propagates
        // out of evaluate.
        long wait = PROBE_TIMEOUT_MS + 1000L;
        return new Pair(new ErrorInfo("", first.get(wait, TimeUnit.MILLISECONDS),
                second.get(wait, TimeUnit.MILLISECONDS)), network);
    }
}
