/*
 * Runs one health probe of the tunnel on the calling thread and posts the outcome to the owner's
 * handler. It starts a network check, then asks the engine whether the tunnel is live for the
 * given tags and URL. Only when the engine reports the tunnel as failed does it wait for the
 * network check, to tell whether the underlying network is the cause. The outcome travels in a
 * ResultDispatchTask together with the sessionId and the start and end times from elapsedRealtime.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import engine.Engine;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TunnelHealthCheck implements Runnable {
    public final TunnelHealthMonitor owner;
    public final ArrayList tags;
    public final String url;

    public TunnelHealthCheck(TunnelHealthMonitor owner, ArrayList tags, String url, int sessionId) {
        this.owner = owner;
        this.tags = tags;
        this.url = url;
        this.sessionId = sessionId;
    }
    public final int sessionId;

    @Override // java.lang.Runnable
    public final void run() {
        ProbeStatus probeStatus = ProbeStatus.NONE;
        long startTime = SystemClock.elapsedRealtime();
        NetCheck netCheck = NetWatcher.startNetCheck();
        KeyEventHandledCallback outcome;
        check: {
            String checkLive;
            try {
                checkLive = Engine.checkLive(new JSONObject().put("tags", new JSONArray(tags)).put("url", url)
                        .put("timeoutSeconds", 5).put("direct", false).toString());
            } catch (Exception e) {
                // An engine call that throws yields ProbeStatus.NONE, flagged as a panic only when
                // the message is exactly engineFailure:panic.
                boolean panicked = CollectionUtils.areEqual(e.getMessage(), "engineFailure:panic");
                outcome = new KeyEventHandledCallback(probeStatus, panicked);
                break check;
            }
            try {
                String tunnel = new JSONObject(checkLive).optString("tunnel");
                boolean failed = CollectionUtils.areEqual(tunnel, "failed");
                String network = "";
                if (failed) {
                    // Classify the tunnel failure by the state of the underlying network.
                    try {
                        // Waits at most 6 seconds. On a timeout or an interrupt the code goes on
                        // with whatever result is set, and an interrupt has its flag restored.
                        netCheck.latch.await(6000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    ErrorInfo result = netCheck.result;
                    if (result != null) {
                        String status = result.status;
                        // noNetwork maps to notBound. An empty status maps to ok when either the
                        // primary or the secondary probe succeeded within 2000 ms, and otherwise
                        // to unreachable. Any other status, or no result at all, leaves network
                        // empty. For example, a failed primary probe with a secondary success in
                        // 800 ms gives ok.
                        if (status.equals("noNetwork")) {
                            network = "notBound";
                        } else if (status.length() <= 0) {
                            if (status.length() == 0) {
                                ProbeResult primary = result.primary;
                                if (!primary.success || primary.latencyMs > 2000L) {
                                    ProbeResult secondary = result.secondary;
                                    if (!secondary.success || secondary.latencyMs > 2000L) {
                                        network = "unreachable";
                                    } else {
                                        network = "ok";
                                    }
                                } else {
                                    network = "ok";
                                }
                            } else {
                                network = "unreachable";
                            }
                        }
                    }
                }
                ProbeStatusParser parser = ProbeStatus.parser;
                Objects.requireNonNull(tunnel);
                Objects.requireNonNull(parser);
                outcome = new KeyEventHandledCallback(ProbeStatusParser.fromResults(tunnel, network));
            } catch (Exception e) {
                // A reply that is not valid JSON, or any other failure in this block, falls back
                // to an outcome of NONE.
                outcome = new KeyEventHandledCallback(probeStatus);
            }
        }
        long endTime = SystemClock.elapsedRealtime();
        Log.i("TunnelHealth", "check ".concat(((ProbeStatus) outcome.target).code));
        owner.handler.post(new ResultDispatchTask(outcome, owner, sessionId, startTime, endTime));
    }
}
