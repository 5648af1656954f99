/*
 * Runs one of many small jobs, chosen by an integer kind, with two untyped slots whose meaning
 * depends on that kind. Some kinds chain. Kind 0 scans apps on whatever thread runs it and posts
 * kind 1 or 2 back through ScanHelper's handler. ActivityTracker posts kind 13 after a delay.
 * Other kinds deliver results to dispatchers or serve one framed request on the probe service's
 * descriptor through the engine. Others report a failure phase to the session and always-on
 * controller or react to network changes. Each kind casts first and second to fixed types, so a
 * task built with the wrong pair fails with ClassCastException when run.
 */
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

import shop.xash.ProbeService;
import shop.xash.XashVpnService;

public final class DispatchTask implements Runnable {
    /**
     * Values 0 to 14 have their own case; any other value takes the default VPN-service branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Stores the payload in first and the dispatcher in second, the layout that kinds 1 and 2 read
     * back.
     */
    public DispatchTask(ResultDispatcher dispatcher, Object payload, int kind) {
        this.kind = kind;
        this.second = dispatcher;
        this.first = payload;
    }

    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Context context = (Context) this.first;
                ResultDispatcher dispatcher = (ResultDispatcher) this.second;
                Handler handler = ScanHelper.handler;
                try {
                    context.getClass();
                    // The scan runs on the current thread and only the delivery is posted, so the
                    // dispatcher is called on the handler's thread whether the scan succeeds or
                    // throws.
                    ArrayList apps = ScanHelper.scan(context);
                    handler.post(new DispatchTask(dispatcher, apps, 1));
                    return;
                } catch (Exception e) {
                    // Any Exception from the scan becomes kind 2, which reports code "list_failed"
                    // with the exception's message and no details.
                    handler.post(new DispatchTask(dispatcher, e, 2));
                    return;
                }
            case 1:
                ((ResultDispatcher) this.second).onSuccess((ArrayList) this.first);
                return;
            case 2:
                ((ResultDispatcher) this.second).onError("list_failed", ((Exception) this.first).getMessage(), null);
                return;
            case 3:
                ResultDispatcher pickDispatcher = (ResultDispatcher) this.second;
                // Builds a two-entry map with keys "pems" and "dropped"; dropped is an Integer and
                // goes in as it is.
                Pair[] pairs = new Pair[2];
                List pems = ((Picked) this.first).pems;
                pairs[0] = new Pair("pems", pems);
                Integer dropped = ((Picked) this.first).dropped;
                pairs[1] = new Pair("dropped", dropped);
                pickDispatcher.onSuccess(MapCapacity.mapOf(pairs));
                return;
            // first is a dispatcher whose target field is itself a dispatcher; the value in second
            // is delivered to that inner one.
            case 4:
                ((ResultDispatcher) ((ResultDispatcher) this.first).target).onSuccess(this.second);
                return;
            case 5:
                NetCheckService checkService = (NetCheckService) this.first;
                NetCheck check = (NetCheck) this.second;
                Pair checkResult;
                try {
                    // evaluate yields a pair of error info and network.
                    checkResult = checkService.evaluate();
                } catch (Exception unused) {
                    // Any exception becomes the default status with no network, so onCheckDone is
                    // still called for this check.
                    checkResult = new Pair(AlwaysOnPrefs.defaultStatus(), null);
                }
                NetWatcher.onCheckDone(check, (ErrorInfo) checkResult.first, (Network) checkResult.second);
                return;
            case 6:
                Outcome outcome = (Outcome) this.first;
                ResultDispatcher outcomeDispatcher = (ResultDispatcher) this.second;
                // Only the success and error outcome types are handled; any other Outcome throws
                // IllegalStateFailure.
                if (outcome instanceof SuccessOutcome) {
                    outcomeDispatcher.onSuccess(((SuccessOutcome) outcome).value);
                    return;
                } else if (outcome instanceof ErrorOutcome) {
                    outcomeDispatcher.onError(((ErrorOutcome) outcome).code, null, null);
                    return;
                } else {
                    throw new IllegalStateFailure();
                }
            case 7:
                ProbeService probeService = (ProbeService) this.first;
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.second;
                // Timing starts before the read, so the logged ms covers reading, the engine call,
                // the write and the close.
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
                        // Returns the parsed frame with the number of bytes read, which becomes
                        // the logged in count.
                        ReadResult readResponse = ProbeService.readResponse(fileDescriptor);
                        bytesIn = readResponse.length;
                        Frame request = readResponse.value;
                        if (request instanceof ResponseFrame) {
                            ResponseFrame params = (ResponseFrame) request;
                            probeKind = params.kind;
                            // Only kinds 1, 2, 4 and 5 are served; a complete frame of any other
                            // kind gets status 2 and an empty reply.
                            if (probeKind == 1 || probeKind == 2 || probeKind == 4 || probeKind == 5) {
                                // The caller check runs before any engine work, so a refused
                                // caller gets status 3 and an empty reply.
                                if (!CallerGuard.shared.isTrusted(probeService)) {
                                    status = 3;
                                    bytesOut = ProbeService.writeRequest(fileDescriptor, 3, false, "");
                                } else {
                                    int myPid = android.os.Process.myPid();
                                    // Writes a 5-byte header before the reply: byte 65, then the
                                    // process id big-endian. For example, pid 4660 gives 65, 0, 0,
                                    // 18, 52. If this write fails, nothing more is written and
                                    // status stays -1.
                                    if (ProbeService.writeFully(fileDescriptor, new byte[]{65, (byte) (myPid >>> 24), (byte) (myPid >>> 16), (byte) (myPid >>> 8), (byte) myPid})) {
                                        String reply = "";
                                        try {
                                            int op = params.kind;
                                            String payload = params.payload;
                                            // Kind 1 calls pingServers with the frame's timeout
                                            // and parallel values, 2 calls checkConfigs, 4 calls
                                            // xrayVersion without the payload, and 5 calls
                                            // openSubscription.
                                            if (op != 1) {
                                                if (op != 2) {
                                                    if (op != 4) {
                                                        if (op != 5) {
                                                            Engine.debugFault(payload);
                                                        } else {
                                                            String openSubscription = Engine.openSubscription(payload);
                                                            // A null string from the engine throws here, inside
                                                            // the try, so it is reported as status 1.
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
                                        boolean tainted = false;
                                        try {
                                            // The tainted flag is read after the engine call; if
                                            // reading it throws, false is sent.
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
                        bytesOut = 0;
                        ObjectIds.closeFinally(parcelFileDescriptor, e);
                        throw e;
                    }
                    // Closed here only on the normal path, because the inner catch already closed
                    // it on failure.
                    parcelFileDescriptor.close();
                } catch (Throwable ignored) {
                    // failures only show up in the log line below
                }
                long elapsed = SystemClock.elapsedRealtime() - elapsedRealtime;
                // Example line: "kind=1 in=40B out=25B ms=12 status=0".
                Log.i("ProbeService", new StringBuilder("kind=").append(probeKind).append(" in=").append(bytesIn).append("B out=").append(bytesOut).append("B ms=").append(elapsed).append(" status=").append(status).toString());
                return;
            // Hands a loaded typeface to its sink.
            case 8:
                ((TypefaceSink) this.first).onTypefaceLoaded((Typeface) this.second);
                return;
            case 9:
                String failureKind = (String) this.first;
                String failureDetail = (String) this.second;
                // The session sink may be null; then only the always-on controller hears about the
                // failure.
                EventSink eventSink = ActiveSession.sink;
                if (eventSink != null) {
                    eventSink.send(MapCapacity.mapOf(new Pair("phase", "failed"), new Pair("failureKind", failureKind), new Pair("failureDetail", failureDetail)));
                }
                // The controller gets the "failed" change with the current always-on flag and its
                // returned actions are processed, whether or not a sink exists.
                AlwaysOnController.processActions(AlwaysOnController.state.onStateChanged("failed", failureKind, AlwaysOnController.isAlwaysOnActive()));
                return;
            // Delivers a string result to the dispatcher in second.
            case 10:
                ((ResultDispatcher) this.second).onSuccess((String) this.first);
                return;
            case 11:
                TunnelHealthMonitor tunnelHealthMonitor = (TunnelHealthMonitor) this.first;
                ArmWatchdog armWatchdog = (ArmWatchdog) this.second;
                HealthTracker scheduler = tunnelHealthMonitor.probeScheduler;
                int armSeq = armWatchdog.seq;
                List actions = EmptyList.INSTANCE;
                Integer armedSeq;
                // Only a watchdog whose seq equals the scheduler's pending request id counts, and
                // only while the scheduler is not finished. A stale one, such as seq 3 while id 4
                // is pending, dispatches an empty action list.
                if (!scheduler.finished && (armedSeq = scheduler.pendingRequestId) != null && armSeq == armedSeq.intValue()) {
                    // The pending value becomes the applied value before collect gathers the
                    // actions for the current interval.
                    scheduler.appliedValue = scheduler.pendingValue;
                    long interval = scheduler.interval;
                    ArrayList collected = new ArrayList();
                    scheduler.collect(interval, collected);
                    actions = collected;
                }
                tunnelHealthMonitor.dispatch(actions);
                return;
            case 12:
                TunnelHealthMonitor networkMonitor = (TunnelHealthMonitor) this.first;
                Network network = (Network) this.second;
                // On the Android S path, loss is delegated to onNetworkLost; otherwise the table
                // entry is removed here.
                if (networkMonitor.isAndroidS) {
                    networkMonitor.onNetworkLost(network);
                    return;
                }
                NetworkSet networkSet = networkMonitor.networkStateTable;
                // Because of short-circuiting, refresh runs only when the network was actually in
                // the table. The active network is re-applied only when refresh reports a change.
                boolean changed = networkSet.entries.remove(network) != null && networkSet.refresh();
                if (changed) {
                    networkMonitor.applyActiveNetwork();
                    return;
                }
                return;
            case 13:
                Integer networkId = (Integer) this.first;
                Activity activity = (Activity) this.second;
                NetworkState state = Updates.confirmStore;
                // Acts only if the confirm store still holds the network id captured when the task
                // was posted.
                if (CollectionUtils.areEqual((Integer) state.network, networkId)) {
                    Reference reference = ActivityTracker.currentActivity;
                    // The activity must also still be the tracked current one, and the network
                    // must still be set and unvalidated.
                    if ((reference != null ? (Activity) reference.get() : null) == activity && ((Integer) state.network) != null && !state.validated) {
                        Updates.showConfirm(activity);
                        return;
                    }
                    return;
                }
                return;
            case 14:
                String installStatus = (String) this.first;
                CallbackDispatcher installCallback = (CallbackDispatcher) this.second;
                // "committed" is passed as the callback's first argument; any other status goes in
                // the second with null first.
                if (installStatus.equals("committed")) {
                    installCallback.invoke(installStatus, null);
                    return;
                } else {
                    installCallback.invoke(null, installStatus);
                    return;
                }
            default:
                // Acts only if this callback is still the service's registered one and an active
                // network exists; it unregisters the callback before resuming the service.
                XashVpnService xashVpnService = (XashVpnService) this.first;
                NetworkCallbackDispatcher callbackDispatcher = (NetworkCallbackDispatcher) this.second;
                if (xashVpnService.netCallback == callbackDispatcher && PermissionChecker.hasActiveNetwork(xashVpnService, false)) {
                    xashVpnService.unregisterNetCallback();
                    xashVpnService.resumeIfWaiting();
                }
                return;
        }
    }
}
