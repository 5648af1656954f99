package unnamed;

import android.content.Context;
import android.os.Handler;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import shop.xash.XashVpnService;

/**
 * Runnable whose behaviour is chosen by kind. The four Object slots hold different types for each
 * kind and are cast back in run(), so a constructor and its case must agree on slot order.
 */
public final class ChannelTask implements Runnable {

    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    @Override // java.lang.Runnable
    public final void run() {
        ResultDispatcher cb;
        String str;
        int i = this.kind;
        int i2 = 0;

        // Every case except 1 and the default hands its outcome back by posting to a handler
        // instead of calling back on this thread.
        switch (i) {
            case 0:
                byte[] bArr = (byte[]) this.first;
                byte[] bArr2 = (byte[]) this.third;
                List list = (List) this.second;
                CallbackDispatcher dispatcher = (CallbackDispatcher) this.fourth;

                Pair key;
                try {
                    Set<String> set = UpdateVerifier.knownErrors;
                    // The list is passed to the verifier as JSON text, so a two-element list of
                    // "a" and "b" becomes ["a","b"].
                    String jSONArray = new JSONArray(list).toString();
                    str = UpdateVerifier.verify(bArr, bArr2, jSONArray);
                    JSONObject jSONObject = new JSONObject(str);

                    JSONArray keysArray = jSONObject.getJSONArray("keys");
                    int length = keysArray.length();
                    ArrayList arrayList = new ArrayList(length);
                    for (int i3 = 0; i3 < length; i3++) {
                        arrayList.add(keysArray.getString(i3));
                    }
                    Pair pair = new Pair("keys", arrayList);

                    JSONArray retiresArray = jSONObject.getJSONArray("retires");
                    int length2 = retiresArray.length();
                    ArrayList arrayList2 = new ArrayList(length2);
                    for (int i4 = 0; i4 < length2; i4++) {
                        arrayList2.add(retiresArray.getString(i4));
                    }
                    Map singletonMap = MapCapacity.mapOf(pair, new Pair("retires", arrayList2));

                    // Exactly one side of the pair is set: the map on success, the error code on
                    // failure.
                    key = new Pair(singletonMap, null);
                } catch (VpnException e) {
                    // A VpnException reason is passed on as the error code. Any other failure
                    // becomes "verifierUnavailable", including unparsable JSON or a missing "keys"
                    // or "retires" array.
                    key = new Pair(null, e.reason);
                } catch (Exception e2) {
                    // Only the exception class name is logged, never its message.
                    Log.w("UpdateChannel", "verify answer unreadable: " + e2.getClass().getSimpleName());
                    key = new Pair(null, "verifierUnavailable");
                }

                Map map = (Map) key.first;
                String str2 = (String) key.second;
                // Case 0 passes the dispatcher first. Cases 2 and 3 pass the error first, and the
                // trailing int picks the variant.
                AppExecutors.mainHandler.post(new CallbackRunnable(dispatcher, map, str2, 0));
                break;
            case 1:
                ResultDispatcher dispatcher2 = (ResultDispatcher) this.first;
                ((ResultDispatcher) dispatcher2.target).onError((String) this.third, (String) this.second, this.fourth);
                break;
            case 2:
                String str3 = (String) this.first;
                String str4 = (String) this.third;
                String str5 = (String) this.second;
                cb = (ResultDispatcher) this.fourth;

                Pair geoResult;
                try {
                    str = Engine.prepareGeo(str3, str4, str5);
                    geoResult = new Pair(str, null);
                } catch (Throwable e) {
                    // Only Throwables that are not Exceptions are logged. Exceptions are mapped
                    // silently.
                    if (!(e instanceof Exception)) {
                        Log.w("GeoChannel", "prepare: " + e.getClass().getSimpleName());
                    }
                    Set<String> set3 = ResolvedPaths.errorCodes;
                    Exception cause = e instanceof Exception ? (Exception) e : null;
                    // Only known error codes are passed on, anything else is reported as unavailable
                    String message = "engineUnavailable";
                    if (cause != null) {
                        String key3 = cause.getMessage();
                        if (key3 != null && ResolvedPaths.errorCodes.contains(key3)) {
                            message = key3;
                        }
                    }
                    geoResult = new Pair(null, message);
                }
                String key2 = (String) geoResult.first;
                String error = (String) geoResult.second;
                GeoExecutors.mainHandler.post(new CallbackRunnable(error, cb, key2, 2));
                break;
            case 3:
                byte[] bArr3 = (byte[]) this.first;
                byte[] bArr4 = (byte[]) this.third;
                List list2 = (List) this.second;
                cb = (ResultDispatcher) this.fourth;

                Pair success;
                try {

                    Set<String> set4 = MessagesVerifier.knownErrors;
                    String jSONArray2 = new JSONArray(list2).toString();
                    String verifyResult = MessagesVerifier.verify(bArr3, bArr4, jSONArray2);
                    JSONObject jSONObject2 = new JSONObject(verifyResult);

                    // Unlike case 0, only "keys" is read here. An extra "retires" field is
                    // ignored.
                    JSONArray messagesArray = jSONObject2.getJSONArray("keys");
                    int length3 = messagesArray.length();
                    ArrayList item = new ArrayList(length3);
                    for (int i5 = 0; i5 < length3; i5++) {
                        item.add(messagesArray.getString(i5));
                    }

                    Map map3 = Collections.singletonMap("keys", item);
                    map3.getClass();
                    success = new Pair(map3, null);

                } catch (VpnException e2) {
                    success = new Pair(null, e2.reason);

                } catch (Exception e3) {
                    Log.w("MessagesChannel", "verify answer unreadable: " + e3.getClass().getSimpleName());
                    success = new Pair(null, "verifierUnavailable");
                }

                Map map4 = (Map) success.first;
                String error2 = (String) success.second;
                Handler ptr = WindowHold.mainHandler();
                ptr.post(new CallbackRunnable(error2, cb, map4, 3));
                break;
            case 4:
                File file = (File) this.first;
                List<String> lines = (List) this.second;
                cb = (ResultDispatcher) this.third;
                Context context = (Context) this.fourth;

                try {
                    CollectionUtils.writeLines(file, lines);
                    // The flag becomes 1 only if writeLines returned without throwing. Any
                    // exception leaves it 0, so ShareFileRunnable receives false.
                    i2 = 1;
                } catch (Exception e2) {
                }

                ShareExecutors.mainHandler.post(new ShareFileRunnable(i2 != 0, cb, context, file));
                break;
            default:
                // The slots were filled by the service constructor, which sets kind 5 and reaches
                // this branch.
                XashVpnService service = (XashVpnService) this.first;
                ParcelFileDescriptor descriptor = (ParcelFileDescriptor) this.third;
                String serverAddress = (String) this.fourth;
                List list3 = (List) this.second;

                // Only act while this descriptor is still the live tunnel
                if (service.tunnelFd == descriptor
                        && !service.teardownGuard.get()) {

                    final String server = serverAddress;
                    service.showNotice(ConnectionState.CONNECTED, server);

                    TunnelHealthMonitor monitor = service.healthCheck;
                    if (monitor != null) {

                        monitor.serverAddress = server;
                        // A fresh ArrayList is made from list3, so the monitor does not share the
                        // caller's list.
                        monitor.pendingEvents = new ArrayList<String>(list3);

                        HealthTracker scheduler = monitor.probeScheduler;
                        List<HealthEvent> defaults = HealthTracker.DEFAULT_EVENTS;
                        boolean matches = AlwaysOnPrefs.matches(monitor.tunnelName, monitor.pendingEvents);
                        long now = SystemClock.elapsedRealtime();
                        scheduler.getClass();

                        // While the scheduler is paused, dispatch receives this empty list
                        // unchanged.
                        List<HealthEvent> acted = EmptyList.INSTANCE;

                        if (!scheduler.finished) {
                            ArrayList<HealthEvent> collected = new ArrayList<>();
                            // The scheduler state is reset to OK with the new server and match
                            // result before enqueueProbes and enqueueTimers run.
                            scheduler.dirty = false;
                            scheduler.serverAddress = server;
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

                        monitor.dispatch(acted);
                    }
                }


                return;
        }
    }

    /**
     * The errorAction parameter is not stored.
     */
    public ChannelTask(byte[] bArr, byte[] bArr2, List list, ErrorAction errorAction, CallbackDispatcher callbackDispatcher) {
        this.kind = 0;
        this.first = bArr;
        this.third = bArr2;
        this.second = list;
        this.fourth = callbackDispatcher;
    }

    public ChannelTask(File file, List list, ResultDispatcher resultDispatcher, Context context) {
        this.kind = 4;
        this.first = file;
        this.second = list;
        this.third = resultDispatcher;
        this.fourth = context;
    }

    public ChannelTask(XashVpnService xashVpnService, ParcelFileDescriptor parcelFileDescriptor, String str, List list) {
        this.kind = 5;
        this.first = xashVpnService;
        this.third = parcelFileDescriptor;
        this.fourth = str;
        this.second = list;

    }

    /**
     * The generic constructor puts obj2 into second and serializable into third, matching the
     * casts in run().
     */
    public ChannelTask(Object obj, Serializable serializable, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.third = serializable;
        this.second = obj2;
        this.fourth = obj3;
    }
}
