/*
 * Tracks tunnel health on Android by turning network changes and scheduler state into lists of
 * HealthEvent items, then running them on a Handler. onNetworkAvailable and onNetworkLost update
 * the active network, publish it into NetWatcher.sharedState, reset the shared
 * NetWatcher.healthStats and ask the HealthTracker for timer and probe events. dispatch drops
 * those events once stopped or while the tunnel guard returns false; otherwise handleEvents acts
 * on them. Each event either schedules probe or watchdog tasks, sends up to 32 pending entries to
 * the executor as a TunnelHealthCheck, updates the health status, cancels a notification, or
 * writes a diagnostic line to the journal. Much of the state touched here is static in NetWatcher
 * and ActiveSession, so stop must run to clear it and unregister the callback.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class TunnelHealthMonitor {
    /**
     * Static, so this one table is shared by every instance in the process.
     */
    public static final NetworkSet registry = new NetworkSet();
    /**
     * Read only in the constructor to build the HealthTracker, so changing it later affects only
     * monitors created afterwards.
     */
    public static volatile boolean verbose = false;

    public final Context context;
    public final Handler handler;
    public final Executor executor;
    public final boolean debugLogging;
    public String serverLabel;
    public final String tunnelName;
    public final TunnelGuard tunnelGuard;
    public final LinkCallback journal;
    public final CallbackDispatcher noticeCallback;
    public ArrayList pendingEvents;
    /**
     * Every postAtTime in this class tags its task with this token, which lets stop remove all of
     * them with one removeCallbacksAndMessages call.
     */
    public final Object lockToken;
    public final HealthTracker probeScheduler;
    public final ProbeTask probeTask;
    public final boolean isAndroidS;
    /**
     * Filled by scanNetworks; applyActiveNetwork reads its current entry.
     */
    public final NetworkSet networkStateTable;
    public final NetworkCallbackDispatcher networkCallback;
    public boolean stopped;
    public boolean callbackRegistered;
    public boolean hasActiveNetwork;
    public Network activeNetwork;
    public boolean activeNetworkValidated;

    public TunnelHealthMonitor(Context context, Handler handler, Executor executor, boolean debugLogging, String serverLabel, ArrayList initialEvents, String tunnelName, TunnelGuard tunnelGuard, LinkCallback journal, CallbackDispatcher noticeCallback) {
        this.context = context;
        this.handler = handler;
        this.executor = executor;
        this.debugLogging = debugLogging;
        this.serverLabel = serverLabel;
        this.tunnelName = tunnelName;
        this.tunnelGuard = tunnelGuard;
        this.journal = journal;
        this.noticeCallback = noticeCallback;
        // Copies the caller's list, so later changes to initialEvents do not reach pendingEvents.
        this.pendingEvents = new ArrayList<>(initialEvents);
        this.lockToken = new Object();
        this.probeScheduler = new HealthTracker(verbose);
        // A single instance is kept so that removeCallbacks(probeTask) can cancel the pending
        // probe; the variant-1 ProbeTask posted by scanNetworks is a separate object.
        this.probeTask = new ProbeTask(this, 0);
        this.isAndroidS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        this.networkStateTable = new NetworkSet();
        this.networkCallback = new NetworkCallbackDispatcher(1, this);
    }

    /**
     * Events are silently dropped once stopped or while the tunnel guard returns false.
     */
    public final void dispatch(List events) {
        if (this.stopped) return;
        if (!(Boolean) this.tunnelGuard.invoke()) return;
        this.handleEvents(events);
    }

    /**
     * Applies the same guard as dispatch. It then bumps the shared generation, expires stats as of
     * now, clears pending and applies the collected actions and timers. Example: with now = 10,000
     * ms and stats active, the deadline becomes 13,000.
     */
    public final void resetHealthState() {
        List actions;
        if (this.stopped) return;
        if (!(Boolean) this.tunnelGuard.invoke()) return;
        HealthStats healthStats = NetWatcher.healthStats;
        long now = SystemClock.elapsedRealtime();
        healthStats.generation++;
        healthStats.expire(now);
        if (healthStats.active) {
            healthStats.deadline = 3000L + now;
        }
        healthStats.pending = null;
        actions = new ArrayList();
        healthStats.collectActions(now, actions);
        healthStats.collectTimers(now, actions);
        NetWatcher.applyActions(actions);
    }

    /**
     * Handles each event in list order without checking stopped or the guard. An event of an
     * unhandled type throws IllegalStateFailure, and any events after it in the list are skipped.
     */
    public final void handleEvents(List events) {
        for (HealthEvent item : (List<HealthEvent>) events) {
            if (item instanceof DelayArm) {
                // Removing first keeps at most one probeTask queued. Example: delayMs 5,000 at
                // uptime 100,000 runs the probe at 105,000.
                this.handler.removeCallbacks(this.probeTask);
                this.handler.postAtTime(this.probeTask, this.lockToken, SystemClock.uptimeMillis() + ((DelayArm) item).delayMs);
            } else if (CollectionUtils.areEqual(item, StopCheckEvent.INSTANCE)) {
                this.handler.removeCallbacks(this.probeTask);
            } else if (item instanceof ArmWatchdog) {
                Handler target = this.handler;
                ArmWatchdog watchdog = (ArmWatchdog) item;
                // The watchdog runs 30 seconds later. It is a new DispatchTask, so StopCheckEvent
                // does not remove it; only stop does, through lockToken.
                target.postAtTime(new DispatchTask(11, this, watchdog), this.lockToken, SystemClock.uptimeMillis() + 30000L);
            } else if (item instanceof ProbeResultEvent) {
                int seq = ((ProbeResultEvent) item).seq;
                ArrayList targets = this.pendingEvents;
                List list;
                // At most the first 32 entries are handed to a single check.
                if (32 < targets.size()) {
                    ArrayList pairList = new ArrayList(32);
                    int size = targets.size();
                    int taken = 0;
                    int index = 0;
                    // Copies entries in order and stops after the 32nd. Example: 40 pending
                    // entries give a 32-element list, and the last 8 are not sent.
                    while (index < size) {
                        Object element = targets.get(index);
                        index++;
                        pairList.add(element);
                        if (++taken == 32) {
                            break;
                        }
                    }
                    int capacity = pairList.size();
                    list = capacity != 0 ? capacity != 1 ? pairList : CollectionUtils.listOf(pairList.get(0)) : EmptyList.INSTANCE;
                } else {
                    list = CollectionUtils.toList(targets);
                }

                // Gives the check its own list, separate from pendingEvents.
                ArrayList pairs = new ArrayList(list);
                String name = this.tunnelName;
                try {
                    this.executor.execute(new TunnelHealthCheck(this, pairs, name, seq));
                } catch (RejectedExecutionException e) {
                    long now = SystemClock.elapsedRealtime();
                    this.handler.post(new DelayedReport(this, seq, now));
                }
            } else if (item instanceof NetworkChangeEvent) {
                NetworkChangeEvent changeEvent = (NetworkChangeEvent) item;
                String interfaceName = changeEvent.result.code;
                synchronized (ActiveSession.lock) {
                    // result.code is published to ActiveSession only when it is "unknown" or the
                    // session state is "connected". The check and the write happen under
                    // ActiveSession.lock, and the update task is posted to the session handler.
                    if (interfaceName.equals("unknown") || ActiveSession.state.equals("connected")) {
                        ActiveSession.activeInterface = interfaceName;
                        ActiveSession.handler.post(new InterfaceUpdateTask(interfaceName, 0));
                    }
                }
                ProbeStatus probeResult = changeEvent.result;
                HealthStats healthStats = NetWatcher.healthStats;
                long now = SystemClock.elapsedRealtime();
                List actions = EmptyList.INSTANCE;
                healthStats.networkType = probeResult;
                ZoneMode currentStatus = healthStats.status;
                // The status changes only when one already exists and the stats are active.
                // Ordinal 1 sets VPN_WORKS. Ordinal 2 sets SERVER_DOWN with the flag from
                // zone.allow. Any other ordinal sets OPEN_TO_FIND only if it is not already set,
                // so a repeated event applies an empty action list.
                if (currentStatus != null && healthStats.active) {
                    switch (probeResult.ordinal()) {
                        case 1:
                            healthStats.status = ZoneMode.VPN_WORKS;
                            actions = CollectionUtils.listOf(new HealthStatusEvent(healthStats.status, false));
                            break;
                        case 2:
                            ZoneMode status = ZoneMode.SERVER_DOWN;
                            boolean active = healthStats.zone.allow(now, "zone");
                            healthStats.status = status;
                            actions = CollectionUtils.listOf(new HealthStatusEvent(status, active));
                            break;
                        default:
                            if (currentStatus != ZoneMode.OPEN_TO_FIND) {
                                healthStats.status = ZoneMode.OPEN_TO_FIND;
                                actions = CollectionUtils.listOf(new HealthStatusEvent(healthStats.status, false));
                            }
                            break;
                    }
                }
                NetWatcher.applyActions(actions);
                ConnectionState state = changeEvent.config;
                // The notice is updated after the status actions are applied, and only when the
                // event carries a state.
                if (state != null) {
                    this.noticeCallback.invoke(state, this.serverLabel);
                }
            } else if (item instanceof ConnectivityEvent) {
                List actions;
                boolean zoneCheck = ((ConnectivityEvent) item).zoneCheck;
                HealthStats healthStats = NetWatcher.healthStats;
                long now = SystemClock.elapsedRealtime();
                // With stats active, connection enabled and zone notices on, the status becomes
                // SERVER_DOWN. zone.allow is consulted only when zoneCheck is true, because of
                // short-circuiting. Otherwise, with server notices on, only a ServerDownEvent is
                // applied and the status is left as it is.
                if (healthStats.active && healthStats.connection.enabled && healthStats.notifySettings.zone) {
                    boolean reachable = false;
                    ZoneMode status = ZoneMode.SERVER_DOWN;
                    if (zoneCheck && healthStats.zone.allow(now, "zone")) {
                        reachable = true;
                    }
                    healthStats.status = status;
                    actions = CollectionUtils.listOf(new HealthStatusEvent(status, reachable));
                } else if (healthStats.notifySettings.server) {
                    actions = CollectionUtils.listOf(new ServerDownEvent(zoneCheck));
                } else {
                    actions = EmptyList.INSTANCE;
                }
                NetWatcher.applyActions(actions);
            } else if (CollectionUtils.areEqual(item, NotificationCancelEvent.INSTANCE)) {
                Context ctx = this.context;
                try {
                    // getSystemService may return null, which skips the cancel. Exceptions are
                    // logged rather than rethrown, so later events in the list still run.
                    NotificationManager manager = ctx.getSystemService(NotificationManager.class);
                    if (manager != null) {
                        manager.cancel(6);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e, "not cancelled: ", "HealthNotice");
                }
            } else if (item instanceof DiagnosticEvent) {
                // When debugLogging is off, diagnostic events are ignored entirely.
                if (this.debugLogging) {
                    long epochMillis = System.currentTimeMillis();
                    TimeZone tz = TimeZone.getDefault();
                    DiagnosticEvent diagnosticEvent = (DiagnosticEvent) item;
                    DiagnosticStatus diagnosticStatus = diagnosticEvent.status;
                    String detail = diagnosticEvent.detail;
                    String diagnosticDetail = "";
                    String zoneName;
                    // Ordinals 0 to 2 each select a fixed message. Ordinal 3 produces none, and
                    // any other ordinal throws.
                    switch (diagnosticStatus.ordinal()) {
                        case 0:
                            zoneName = "проверка связи: через сервер ответ есть";
                            break;
                        case 1:
                            zoneName = "проверка связи: через сервер ответа нет, напрямую интернет есть";
                            break;
                        case 2:
                            zoneName = "проверка связи: ответа нет ни через сервер, ни напрямую";
                            break;
                        case 3:
                            // Nothing is logged for this status.
                            zoneName = null;
                            break;
                        default:
                            throw new IllegalStateFailure();
                    }
                    if (zoneName != null) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
                        simpleDateFormat.setTimeZone(tz);
                        // OFFLINE never gets a detail. For other statuses, the described detail is
                        // added after a " · " separator only when it is non-empty, giving
                        // "<timestamp> · <message> · <detail>".
                        String describedDetail = diagnosticStatus == DiagnosticStatus.OFFLINE ? "" : ErrorFactory.describe(detail);
                        if (describedDetail.length() != 0) {
                            diagnosticDetail = " · ".concat(describedDetail);
                        }
                        diagnosticDetail = simpleDateFormat.format(new Date(epochMillis)) + " · " + zoneName + diagnosticDetail;
                    }
                    // Without a message the text stays empty and becomes null, so nothing is
                    // appended to the journal.
                    if (diagnosticDetail.length() <= 0) {
                        diagnosticDetail = null;
                    }
                    if (diagnosticDetail != null) {
                        this.journal.append(diagnosticDetail);
                    }
                }
            } else {
                throw new IllegalStateFailure();
            }
        }
    }

    /**
     * If the table has a current network, it is reported as available, with validated false when
     * it has no entry. Otherwise the previously active network, if there is one, is reported lost.
     */
    public final void applyActiveNetwork() {
        NetworkSet table = this.networkStateTable;
        Network network = (Network) table.current;
        Network previous = this.activeNetwork;
        if (network != null) {
            PhysicalCandidate record = table.entries.get(network);
            onNetworkAvailable(network, record != null && record.validated);
            return;
        }
        if (previous != null) {
            onNetworkLost(previous);
        }
    }

    /**
     * Records only networks whose capabilities are known and include both INTERNET and NOT_VPN.
     * The ProbeTask posted afterwards carries no lockToken, so stop does not remove it.
     */
    public final void scanNetworks(ConnectivityManager manager) {
        Network[] networks = manager.getAllNetworks();
        int length = networks.length;
        int index = 0;
        while (index < length) {
            Network network = networks[index];
            index++;
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            // 12 = INTERNET, 15 = NOT_VPN
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) continue;
            // 16 = VALIDATED
            boolean validated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            // 1 = WIFI, 3 = ETHERNET
            boolean wifiOrEthernet = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            this.networkStateTable.update(network, validated, wifiOrEthernet);
        }
        this.handler.post(new ProbeTask(this, 1));
    }

    /**
     * Calling stop again does nothing. The stop events go through handleEvents directly, not
     * dispatch, so they run even when the tunnel guard returns false, and they run before stopped is set.
     */
    public final void stop() {
        List warning;
        if (this.stopped) return;
        HealthTracker tracker = this.probeScheduler;
        // If the tracker is already finished, no events are sent. Otherwise it is marked finished
        // and its pending state is cleared. StopCheckEvent cancels probeTask, and
        // NotificationCancelEvent is added only while needsStop is set, which is then cleared.
        if (tracker.finished) {
            warning = EmptyList.INSTANCE;
        } else {
            tracker.finished = true;
            tracker.pending = null;
            ArrayList stopEvents = Lists.arrayListOf(new HealthEvent[]{StopCheckEvent.INSTANCE});
            if (tracker.needsStop) {
                tracker.needsStop = false;
                stopEvents.add(NotificationCancelEvent.INSTANCE);
            }
            warning = stopEvents;
        }
        handleEvents(warning);
        this.stopped = true;
        // Removes every task posted with lockToken, including armed watchdogs and the pending
        // probe.
        handler.removeCallbacksAndMessages(this.lockToken);
        Object token = this.lockToken;
        // The global token is cleared only when it still belongs to this monitor, so a newer
        // monitor's token survives.
        if (ProbeTokenHolder.token == token) {
            ProbeTokenHolder.token = null;
        }
        NetWatcher.netStatusEnabled = false;
        NetWatcher.statusListener = null;
        NetWatcher.sharedState = null;
        HealthStats healthStats = NetWatcher.healthStats;
        // The shared stats become inactive with no deadline, a NONE type and a null status.
        // ResetEvent goes ahead of the timer actions, which are collected at lastTick rather than
        // the current time.
        healthStats.active = false;
        healthStats.generation++;
        healthStats.deadline = null;
        healthStats.networkType = ProbeStatus.NONE;
        ArrayList actions = new ArrayList();
        healthStats.status = null;
        actions.add(ResetEvent.INSTANCE);
        healthStats.collectTimers(healthStats.lastTick, actions);
        NetWatcher.applyActions(actions);
        // Unregisters at most once; a failure is logged, and stop still completes with stopped
        // already set.
        if (callbackRegistered) {
            callbackRegistered = false;
            try {
                ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
                if (cm != null) {
                    cm.unregisterNetworkCallback(networkCallback);
                }
            } catch (Exception e) {
                ErrorLogger.log(e, "callback not unregistered: ", "TunnelHealth");
            }
        }
    }

    /**
     * A finished tracker yields an empty list, so dispatch does nothing. Otherwise armed is
     * cleared, and probes and timers are gathered at the current time before the guarded dispatch.
     */
    public final void refresh() {
        long now = SystemClock.elapsedRealtime();
        HealthTracker tracker = this.probeScheduler;
        boolean finished = tracker.finished;
        List items = EmptyList.INSTANCE;
        if (!finished) {
            ArrayList collected = new ArrayList();
            // Probes use DEFAULT_EVENTS only while activeOk is false. Otherwise they get an empty
            // item list.
            tracker.armed = false;
            if (!tracker.activeOk) {
                items = HealthTracker.DEFAULT_EVENTS;
            }
            tracker.enqueueProbes(now, items, collected);
            tracker.enqueueTimers(now, collected);
            items = collected;
        }
        dispatch(items);
    }

    /**
     * sharedState is replaced only when it exists and is metered. The replacement keeps metered
     * true and carries the current network, which may be null, and its validated flag.
     */
    public final void publishNetworkState() {
        if (this.stopped) return;
        Network network = this.activeNetwork;
        boolean validated = this.activeNetworkValidated;
        NetworkState sharedState = NetWatcher.sharedState;
        if (sharedState != null && sharedState.metered) {
            NetWatcher.sharedState = new NetworkState(network, validated, true);
        }
    }

    public final void onNetworkAvailable(Network network, boolean validated) {
        // Example: with A active, B arriving gives true and A again gives false; the very first
        // network gives false. hasActiveNetwork is never cleared, so the first network after a
        // loss (activeNetwork null) also counts as a change.
        boolean networkChanged = this.hasActiveNetwork && !CollectionUtils.areEqual(network, this.activeNetwork);
        this.hasActiveNetwork = true;
        this.activeNetwork = network;
        this.activeNetworkValidated = validated;
        publishNetworkState();
        if (networkChanged) {
            this.resetHealthState();
        }
        long now = SystemClock.elapsedRealtime();
        HealthTracker tracker = this.probeScheduler;
        List items;
        if (tracker.finished) {
            items = EmptyList.INSTANCE;
        } else {
            // The first network is recorded without a deadline. A different network sets the
            // deadline to now + 3,000 ms, and the same network changes nothing. Timers are then
            // enqueued in every unfinished case.
            if (!tracker.hasNet) {
                tracker.hasNet = true;
                tracker.lastNetwork = network;
            } else if (!network.equals(tracker.lastNetwork)) {
                tracker.lastNetwork = network;
                tracker.deadline = 3000L + now;
            }
            ArrayList collected = new ArrayList();
            items = collected;
            tracker.enqueueTimers(now, collected);
        }
        this.dispatch(items);
    }

    public final void onNetworkLost(Network network) {
        // Only the loss of the current active network clears it, republishes the state and resets
        // health.
        if (CollectionUtils.areEqual(this.activeNetwork, network)) {
            this.activeNetwork = null;
            this.publishNetworkState();
            this.resetHealthState();
        }
        long now = SystemClock.elapsedRealtime();
        HealthTracker tracker = this.probeScheduler;
        List items = EmptyList.INSTANCE;
        // If the tracker was following this network, it forgets it, sets activeOk and clears its
        // deadline. The probes are enqueued with an empty item list, and later refresh calls also
        // pass an empty list while activeOk stays true.
        if (!tracker.finished && network.equals(tracker.lastNetwork)) {
            ArrayList collected = new ArrayList();
            tracker.lastNetwork = null;
            tracker.activeOk = true;
            tracker.deadline = null;
            tracker.enqueueProbes(now, items, collected);
            tracker.enqueueTimers(now, collected);
            items = collected;
        }
        this.dispatch(items);
    }
}
