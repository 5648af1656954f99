package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Network;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import engine.Engine;

import java.io.FileDescriptor;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import shop.xash.ProbeService;
import shop.xash.XashVpnService;

/**
 * One Runnable for many jobs: kind picks the case, and each case casts first and second to its own
 * types, so the constructor arguments must match the case that reads them.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * This overload puts the dispatcher in second and the payload in first, the layout cases 1 and
     * 2 expect.
     */
    public DispatchTask(ResultDispatcher dispatcher, Object obj, int i) {
        this.kind = i;
        this.second = dispatcher;
        this.first = obj;
    }

    public DispatchTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        Object obj = this.second;
        Object obj2 = this.first;
        switch (this.kind) {
            case 0:
                Context context = (Context) obj2;
                ResultDispatcher dispatcher = (ResultDispatcher) obj;
                Handler handler = ScanHelper.handler;
                try {
                    // A null context throws here, inside the try, so it is reported as list_failed
                    // instead of escaping.
                    context.getClass();
                    ArrayList arrayList = ScanHelper.scan(context);
                    // The result is posted to ScanHelper.handler, so the dispatcher is called on
                    // that handler's thread and not on the scanning one.
                    handler.post(new DispatchTask(dispatcher, arrayList, 1));
                    return;
                } catch (Exception e) {
                    handler.post(new DispatchTask(dispatcher, e, 2));
                    return;
                }
            case 1:
                ((ResultDispatcher) obj).onSuccess((ArrayList) obj2);
                return;
            case 2:
                ((ResultDispatcher) obj).onError("list_failed", ((Exception) obj2).getMessage(), null);
                return;
            case 3:
                ResultDispatcher dispatcher2 = (ResultDispatcher) obj;
                Pair[] pairArr = new Pair[2];
                List list = ((Picked) obj2).pems;
                pairArr[0] = new Pair("pems", list);
                Integer num = ((Picked) obj2).dropped;
                pairArr[1] = new Pair("dropped", num);
                dispatcher2.onSuccess(MapCapacity.mapOf(pairArr));
                return;
            case 4:
                ((ResultDispatcher) ((ResultDispatcher) obj2).target).onSuccess(obj);
                return;
            case 5:
                NetCheckService suspendOwner = (NetCheckService) obj2;
                NetCheck scope2 = (NetCheck) obj;
                Handler handler2 = NetWatcher.mainHandler;
                Pair checkResult;
                try {
                    checkResult = suspendOwner.evaluate();
                } catch (Exception unused) {
                    ErrorInfo errorInfo = AlwaysOnPrefs.defaultStatus();
                    checkResult = new Pair(errorInfo, null);
                }
                NetWatcher.onCheckDone(scope2, (ErrorInfo) checkResult.first, (Network) checkResult.second);
                return;
            case 6:
                Outcome outcome = (Outcome) obj2;
                ResultDispatcher dispatcher3 = (ResultDispatcher) obj;
                if (outcome instanceof SuccessOutcome) {
                    dispatcher3.onSuccess(((SuccessOutcome) outcome).value);
                    return;
                } else if (outcome instanceof ErrorOutcome) {
                    dispatcher3.onError(((ErrorOutcome) outcome).code, null, null);
                    return;
                } else {
                    // Only the two known outcome types are handled; any other type throws.
                    throw new IllegalStateFailure();
                }
            case 7:
                ProbeService probeService = (ProbeService) obj2;
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                ExecutorService executorService = ProbeService.ioExecutor;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int probeKind = 0;
                int bytesIn = 0;
                int bytesOut = 0;
                // -1 nothing written back, 0 engine call done, 1 engine call threw,
                // 2 unsupported request, 3 refused by the caller check
                int status = -1;
                try {
                    try {
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        fileDescriptor.getClass();
                        ReadResult readResponse = ProbeService.readResponse(fileDescriptor);
                        bytesIn = readResponse.length;
                        Frame request = (Frame) readResponse.value;
                        if (request instanceof ResponseFrame) {
                            ResponseFrame params = (ResponseFrame) request;
                            probeKind = params.kind;
                            // Only kinds 1, 2, 4 and 5 reach the engine; every other kind is
                            // answered with status 2.
                            if (probeKind == 1 || probeKind == 2 || probeKind == 4 || probeKind == 5) {
                                // For these kinds the caller check runs before anything is written
                                // back.
                                if (!CallerGuard.shared.isTrusted(probeService)) {
                                    status = 3;
                                    bytesOut = ProbeService.writeRequest(fileDescriptor, 3, false, "");
                                } else {
                                    int myPid = android.os.Process.myPid();
                                    // Five-byte header: the byte 65, then the pid big-endian. For
                                    // example, pid 4660 (0x1234) gives 65, 0, 0, 18, 52. If this
                                    // write fails, nothing more is written, status stays -1 and
                                    // bytesOut stays 0.
                                    if (ProbeService.writeFully(fileDescriptor, new byte[]{65, (byte) (myPid >>> 24), (byte) (myPid >>> 16), (byte) (myPid >>> 8), (byte) myPid})) {
                                        String reply = "";
                                        try {
                                            int op = params.kind;
                                            String payload = params.payload;
                                            if (op != 1) {
                                                if (op != 2) {
                                                    if (op != 4) {
                                                        if (op != 5) {
                                                            Engine.debugFault(payload);
                                                        } else {
                                                            String openSubscription = Engine.openSubscription(payload);
                                                            // A null engine reply throws here and is reported as
                                                            // status 1 with an empty reply.
                                                            openSubscription.getClass();
                                                            reply = openSubscription;
                                                        }
                                                    } else {
                                                        String xrayVersion = Engine.xrayVersion();
                                                        xrayVersion.getClass();
                                                        reply = xrayVersion;
                                                    }
                                                } else {
                                                    String checkConfigs = Engine.checkConfigs(payload);
                                                    checkConfigs.getClass();
                                                    reply = checkConfigs;
                                                }
                                            } else {
                                                String pingServers = Engine.pingServers(payload, params.timeout, params.parallel);
                                                pingServers.getClass();
                                                reply = pingServers;
                                            }
                                            status = 0;
                                        } catch (Throwable engineError) {
                                            reply = "";
                                            status = 1;
                                        }
                                        // A failing taint query is ignored so that the reply is
                                        // still written; tainted then stays false.
                                        boolean tainted = false;
                                        try {
                                            tainted = Engine.tainted();
                                        } catch (Throwable ignored) {
                                        }
                                        bytesOut = ProbeService.writeRequest(fileDescriptor, status, tainted, reply);
                                    }
                                }
                            } else {
                                status = 2;
                                bytesOut = ProbeService.writeRequest(fileDescriptor, 2, false, "");
                            }
                        } else if (!(request instanceof IncompleteFrame)) {
                            status = 2;
                            bytesOut = ProbeService.writeRequest(fileDescriptor, 2, false, "");
                        }
                    } catch (Throwable e) {
                        // On failure bytesOut is reset, the descriptor is closed with the error
                        // attached, and the error is rethrown to the outer catch.
                        bytesOut = 0;
                        ObjectIds.closeFinally(parcelFileDescriptor, e);
                        throw e;
                    }
                    // This close runs only on the success path; the failure path has already
                    // closed the descriptor through closeFinally.
                    parcelFileDescriptor.close();
                } catch (Throwable ignored) {
                    // failures only show up in the log line below
                }
                // The log line is written for every request, including failed ones.
                long elapsed = SystemClock.elapsedRealtime() - elapsedRealtime;
                StringBuilder sb = new StringBuilder("kind=");
                Log.i("ProbeService", sb.append(probeKind).append(" in=").append(bytesIn).append("B out=").append(bytesOut).append("B ms=").append(elapsed).append(" status=").append(status).toString());
                return;
            case 8:
                ((TypefaceSink) obj2).onTypefaceLoaded((Typeface) obj);
                return;
            case 9:
                String str6 = (String) obj2;
                String str7 = (String) obj;
                EventSink eventSink = ActiveSession.sink;
                // The event is sent only when a sink is set, but the state update below runs
                // either way.
                if (eventSink != null) {
                    eventSink.send(MapCapacity.mapOf(new Pair("phase", "failed"), new Pair("failureKind", str6), new Pair("failureDetail", str7)));
                }
                AlwaysOnController.processActions(AlwaysOnController.state.onStateChanged("failed", str6, AlwaysOnController.isAlwaysOnActive()));
                return;
            case 10:
                ((ResultDispatcher) obj).onSuccess((String) obj2);
                return;
            case 11:
                TunnelHealthMonitor tunnelHealthMonitor = (TunnelHealthMonitor) obj2;
                ArmWatchdog armWatchdog = (ArmWatchdog) obj;
                HealthTracker scheduler = tunnelHealthMonitor.probeScheduler;
                int i15 = armWatchdog.seq;
                List list2 = EmptyList.INSTANCE;
                Integer armedSeq;
                // A stale watchdog applies nothing: the pending value is applied and collected
                // only when it carries the currently armed seq and the scheduler is not stopped.
                // An empty list is still dispatched.
                if (!scheduler.finished && (armedSeq = scheduler.pendingRequestId) != null && i15 == armedSeq.intValue()) {
                    scheduler.appliedValue = scheduler.pendingValue;
                    long interval = scheduler.interval;
                    ArrayList arrayList3 = new ArrayList();
                    scheduler.collect(interval, arrayList3);
                    list2 = arrayList3;
                }
                tunnelHealthMonitor.dispatch(list2);
                return;
            case 12:
                TunnelHealthMonitor tunnelHealthMonitor2 = (TunnelHealthMonitor) obj2;
                Network network = (Network) obj;
                // When isAndroidS is set, the monitor handles the lost network itself.
                if (tunnelHealthMonitor2.isAndroidS) {
                    tunnelHealthMonitor2.onNetworkLost(network);
                    return;
                }
                NetworkSet networkSet = tunnelHealthMonitor2.networkStateTable;
                // The active network is reapplied only when the network was tracked and refresh
                // reports a change.
                boolean z4 = (networkSet.entries.remove(network) != null ? 1 : 0) != 0 && networkSet.refresh();
                if (z4) {
                    tunnelHealthMonitor2.applyActiveNetwork();
                    return;
                }
                return;
            case 13:
                Integer num3 = (Integer) obj2;
                Activity activity = (Activity) obj;
                NetworkState state = Updates.confirmStore;
                if (CollectionUtils.areEqual((Integer) state.network, num3)) {
                    Reference reference = ActivityTracker.currentActivity;
                    // Posted one second after a resume: the pending state is shown only if it
                    // still has the same network, is unvalidated, and the same activity is still
                    // current.
                    if ((reference != null ? (Activity) reference.get() : null) == activity && ((Integer) state.network) != null && !state.validated) {
                        Updates.showConfirm(activity);
                        return;
                    }
                    return;
                }
                return;
            case 14:
                String str8 = (String) obj2;
                CallbackDispatcher dispatcher4 = (CallbackDispatcher) obj;
                // "committed" is reported in the first slot; any other string goes in the second.
                if (str8.equals("committed")) {
                    dispatcher4.invoke(str8, null);
                    return;
                } else {
                    dispatcher4.invoke(null, str8);
                    return;
                }
            default:
                XashVpnService xashVpnService = (XashVpnService) obj2;
                NetworkCallbackDispatcher callbackDispatcher = (NetworkCallbackDispatcher) obj;
                // A callback that is no longer the service's current one is ignored, and routes
                // are reapplied only when permitted.
                if (xashVpnService.netCallback == callbackDispatcher && PermissionChecker.hasActiveNetwork(xashVpnService, false)) {
                    xashVpnService.unregisterNetCallback();
                    xashVpnService.resumeIfWaiting();
                }
                return;
        }
    }
}
