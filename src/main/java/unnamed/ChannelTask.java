/*
 * Background job that does one of six tasks, chosen by kind, and hands its outcome back through a
 * handler post. Four untyped slots carry the inputs, and their meaning depends on kind. Kinds 0
 * and 3 pass bytes and key ids to a verifier and turn its JSON answer into a map of string lists.
 * Kind 2 asks the engine to prepare geo files, kind 4 writes lines to a file, and kind 1 forwards
 * an error. Any other kind refreshes the VPN service's notice and the health monitor for a new
 * tunnel.
 */
package unnamed;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import engine.Engine;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import shop.xash.XashVpnService;

public final class ChannelTask implements Runnable {

    /**
     * 0 verifies an update, 1 forwards an error, 2 prepares geo data, 3 verifies messages and 4
     * writes a file. Every other value runs the tunnel health branch.
     */
    public final int kind;

    /**
     * Each branch casts these slots back to the types its constructor stored, so a kind paired
     * with the wrong payload fails with ClassCastException inside run().
     */
    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    @Override // java.lang.Runnable
    public final void run() {
        ResultDispatcher resultDispatcher;
        String answer;
        int written = 0;

        switch (this.kind) {
            case 0:
                byte[] bundle = (byte[]) this.first;
                byte[] manifest = (byte[]) this.third;
                List keys = (List) this.second;
                CallbackDispatcher dispatcher = (CallbackDispatcher) this.fourth;

                Pair updateVerdict;
                try {
                    // The key list reaches the verifier as one JSON array string, for example
                    // ["k1","k2"].
                    String keysJson = new JSONArray(keys).toString();
                    answer = UpdateVerifier.verify(bundle, manifest, keysJson);
                    // An answer such as {"keys":["a"],"retires":["b"]} becomes a map with keys=[a]
                    // and retires=[b], in the same element order.
                    JSONObject answerJson = new JSONObject(answer);

                    JSONArray keysArray = answerJson.getJSONArray("keys");
                    int keyCount = keysArray.length();
                    ArrayList keyList = new ArrayList(keyCount);
                    for (int index = 0; index < keyCount; index++) {
                        keyList.add(keysArray.getString(index));
                    }
                    Pair keysEntry = new Pair("keys", keyList);

                    JSONArray retiresArray = answerJson.getJSONArray("retires");
                    int retireCount = retiresArray.length();
                    ArrayList retireList = new ArrayList(retireCount);
                    for (int index = 0; index < retireCount; index++) {
                        retireList.add(retiresArray.getString(index));
                    }
                    Map result = MapCapacity.mapOf(keysEntry, new Pair("retires", retireList));

                    // Pair convention used by every verdict: first holds the result and second is
                    // null on success, and the reverse on failure.
                    updateVerdict = new Pair(result, null);
                } catch (VpnException e) {
                    // A VpnException reason is passed on as the error code. Any other failure
                    // becomes "verifierUnavailable", including unparsable JSON or a missing "keys"
                    // or "retires" array.
                    updateVerdict = new Pair(null, e.reason);
                } catch (Exception e) {
                    Log.w("UpdateChannel", "verify answer unreadable: " + e.getClass().getSimpleName());
                    updateVerdict = new Pair(null, "verifierUnavailable");
                }

                Map verified = (Map) updateVerdict.first;
                String errorCode = (String) updateVerdict.second;
                // The callback runs on whatever thread mainHandler serves, never on this worker.
                // It gets either the map or an error code, and the other is null.
                AppExecutors.mainHandler.post(new CallbackRunnable(dispatcher, verified, errorCode, 0));
                break;
            case 1:
                ResultDispatcher poster = (ResultDispatcher) this.first;
                ((ResultDispatcher) poster.target).onError((String) this.third, (String) this.second, this.fourth);
                break;
            case 2:
                String src = (String) this.first;
                String dst = (String) this.third;
                String fileKind = (String) this.second;
                resultDispatcher = (ResultDispatcher) this.fourth;

                Pair geoResult;
                try {
                    // On success the engine's returned string is handed back as the prepared
                    // result.
                    answer = Engine.prepareGeo(src, dst, fileKind);
                    geoResult = new Pair(answer, null);
                } catch (Throwable e) {
                    // Only non-Exception throwables, such as Errors, are logged. They always end
                    // up as engineUnavailable because cause stays null.
                    if (!(e instanceof Exception)) {
                        Log.w("GeoChannel", "prepare: " + e.getClass().getSimpleName());
                    }
                    Exception cause = e instanceof Exception ? (Exception) e : null;
                    // Only known error codes are passed on, anything else is reported as unavailable
                    String message = "engineUnavailable";
                    if (cause != null) {
                        String code = cause.getMessage();
                        if (code != null && ResolvedPaths.errorCodes.contains(code)) {
                            message = code;
                        }
                    }
                    geoResult = new Pair(null, message);
                }
                String prepared = (String) geoResult.first;
                String error = (String) geoResult.second;
                // Tag 2 tells CallbackRunnable to deliver the geo result. Unlike kind 0, the error
                // is the first argument here.
                GeoExecutors.mainHandler.post(new CallbackRunnable(error, resultDispatcher, prepared, 2));
                break;
            case 3:
                byte[] payload = (byte[]) this.first;
                byte[] signature = (byte[]) this.third;
                List keyIds = (List) this.second;
                resultDispatcher = (ResultDispatcher) this.fourth;

                Pair messagesVerdict;
                try {

                    String keysJson = new JSONArray(keyIds).toString();
                    String verifyResult = MessagesVerifier.verify(payload, signature, keysJson);
                    JSONObject answerJson = new JSONObject(verifyResult);

                    JSONArray keysArray = answerJson.getJSONArray("keys");
                    int keyCount = keysArray.length();
                    ArrayList keyList = new ArrayList(keyCount);
                    for (int index = 0; index < keyCount; index++) {
                        keyList.add(keysArray.getString(index));
                    }

                    // Messages verification keeps only the "keys" list. Any "retires" field in the
                    // answer is ignored, and the map is immutable.
                    Map result = Collections.singletonMap("keys", keyList);
                    result.getClass();
                    messagesVerdict = new Pair(result, null);

                } catch (VpnException e) {
                    messagesVerdict = new Pair(null, e.reason);

                } catch (Exception e) {
                    Log.w("MessagesChannel", "verify answer unreadable: " + e.getClass().getSimpleName());
                    messagesVerdict = new Pair(null, "verifierUnavailable");
                }

                Map verifiedMessages = (Map) messagesVerdict.first;
                String messagesError = (String) messagesVerdict.second;
                // Same two-way verdict as kind 0, posted through WindowHold's handler with tag 3.
                WindowHold.mainHandler().post(new CallbackRunnable(messagesError, resultDispatcher, verifiedMessages, 3));
                break;
            case 4:
                File file = (File) this.first;
                List<String> lines = (List) this.second;
                resultDispatcher = (ResultDispatcher) this.third;
                Context context = (Context) this.fourth;

                try {
                    // written turns 1 only if writeLines returns normally. Any exception is
                    // swallowed, and ShareFileRunnable then receives false.
                    CollectionUtils.writeLines(file, lines);
                    written = 1;
                } catch (Exception e) {
                }

                ShareExecutors.mainHandler.post(new ShareFileRunnable(written != 0, resultDispatcher, context, file));
                break;
            default:
                XashVpnService service = (XashVpnService) this.first;
                ParcelFileDescriptor descriptor = (ParcelFileDescriptor) this.third;
                String serverLabel = (String) this.fourth;
                List events = (List) this.second;

                // Only act while this descriptor is still the live tunnel
                if (service.tunnelFd == descriptor
                        && !service.teardownGuard.get()) {

                    // The notice switches to CONNECTED even when no health monitor exists.
                    service.showNotice(ConnectionState.CONNECTED, serverLabel);

                    TunnelHealthMonitor monitor = service.healthCheck;
                    if (monitor != null) {

                        // The label is stored on the monitor before the scheduler reads it, so
                        // both carry the same server.
                        monitor.serverLabel = serverLabel;
                        // A fresh ArrayList is made from events, so the monitor does not share the
                        // caller's list.
                        monitor.pendingEvents = new ArrayList<String>(events);

                        HealthTracker scheduler = monitor.probeScheduler;
                        List<HealthEvent> defaults = HealthTracker.DEFAULT_EVENTS;
                        // Whether the tunnel is resumable is judged on the copied pending list,
                        // not the caller's list.
                        boolean matches = AlwaysOnPrefs.matches(monitor.tunnelName, monitor.pendingEvents);
                        // elapsedRealtime is monotonic since boot, so probe and timer times are
                        // unaffected by wall-clock changes.
                        long now = SystemClock.elapsedRealtime();
                        scheduler.getClass();

                        List<HealthEvent> acted = EmptyList.INSTANCE;

                        // Once the scheduler has finished, acted stays the empty list, and
                        // dispatch is still called, with nothing to act on.
                        if (!scheduler.finished) {
                            ArrayList<HealthEvent> collected = new ArrayList<>();
                            // The scheduler state is reset to OK with the new server and match
                            // result before enqueueProbes and enqueueTimers run.
                            scheduler.dirty = false;
                            scheduler.serverLabel = serverLabel;
                            scheduler.resumable = matches;
                            scheduler.status = ProbeStatus.OK;
                            // The default events are fed in only when nothing is pending.
                            // Otherwise enqueueProbes gets the empty list.
                            if (!scheduler.hasPending) {
                                acted = defaults;
                            }
                            scheduler.enqueueProbes(now, acted, collected);
                            scheduler.enqueueTimers(now, collected);
                            // Whatever enqueueProbes and enqueueTimers collected replaces the input list for
                            // dispatch.
                            acted = collected;
                        }

                        // The monitor gets either the events collected by the scheduler or the
                        // empty list.
                        monitor.dispatch(acted);
                    }
                }


                return;
        }
    }

    /**
     * Builds the kind 0 update-verification task. The dispatcher receives the verdict.
     */
    public ChannelTask(byte[] bundle, byte[] manifest, List keys, ErrorAction errorAction, CallbackDispatcher callbackDispatcher) {
        this.kind = 0;
        this.first = bundle;
        this.third = manifest;
        this.second = keys;
        this.fourth = callbackDispatcher;
    }

    public ChannelTask(File file, List lines, ResultDispatcher resultDispatcher, Context context) {
        this.kind = 4;
        this.first = file;
        this.second = lines;
        this.third = resultDispatcher;
        this.fourth = context;
    }

    /**
     * Slots follow what the health branch reads: descriptor in third, label in fourth, events in
     * second.
     */
    public ChannelTask(XashVpnService service, ParcelFileDescriptor descriptor, String serverLabel, List events) {
        this.kind = 5;
        this.first = service;
        this.third = descriptor;
        this.fourth = serverLabel;
        this.second = events;

    }

    /**
     * The generic constructor puts its third argument into second and its second into third,
     * matching the casts in run().
     */
    public ChannelTask(Object first, Serializable third, Object second, Object fourth, int kind) {
        // Used for kinds that have no dedicated constructor, such as 1, 2 and 3. The caller passes
        // the kind directly.
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
    }
}
