/*
 * Runs the device tunnel as an Android VpnService, turning start, stop and always-on intents into
 * a tunnel interface, a foreground notification and engine work. onStartCommand branches on the
 * intent action. A START checks its restart token, resets the per-generation flags and goes
 * foreground. It then establishes the interface through buildVpnBuilder, retrying once under
 * lockdown, publishes the descriptor in CoreEngine's snapshot, installs a ConnectivityWatch and
 * finally queues a ConnectTask. Every stop path goes through teardown, whose teardownGuard lets
 * only the first call of a generation queue a StopTask; the next START clears it again. The
 * foreground flag records whether startForeground succeeded, and showNotice, abortStart and the
 * STOP branch check it.
 */
package shop.xash;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ConnectedAction;
import unnamed.NotificationGroup;
import unnamed.CompatBuilder;
import unnamed.LocalProxyArgs;
import unnamed.ExcludedRoutes;
import unnamed.Action;
import unnamed.ConnectionStateMachine;
import unnamed.StopTask;
import unnamed.CidrRoute;
import unnamed.StopEngineWork;
import unnamed.ChannelFactory;
import unnamed.ActiveSession;
import unnamed.RestartTask;
import unnamed.RevokeTask;
import unnamed.ChannelFactory;
import unnamed.TunnelGuard;
import unnamed.CoreEngine;
import unnamed.LinkCallback;
import unnamed.ConnectTask;
import unnamed.PostedRunnable;
import unnamed.CollectionUtils;
import unnamed.TunnelHealthMonitor;
import unnamed.EngineWork;
import unnamed.ValueTask;
import unnamed.ObjectIds;
import unnamed.AlwaysOnController;
import unnamed.TunnelServerRef;
import unnamed.AlwaysOnPrefs;
import unnamed.VpnMonitorTask;
import unnamed.EmptyList;
import unnamed.ErrorLogger;
import unnamed.StringJoiner;
import unnamed.PermissionChecker;
import unnamed.ErrorEvent;
import unnamed.NetworkCallbackDispatcher;
import unnamed.ConnectionState;
import unnamed.TunSnapshot;
import unnamed.EventSink;
import unnamed.NotificationAction;
import unnamed.RequestHelper;
import unnamed.ConnectivityWatch;
import unnamed.NotificationBuilder;
import unnamed.ListOps;

/**
 * VPN service that owns the tunnel interface, the foreground notification and the
 * start/stop lifecycle. Engine work is queued on a single-thread executor so it runs
 * strictly in order.
 */
public final class XashVpnService extends VpnService {
    private static final String TAG = "XashVpnService";

    /**
     * Descriptor of the live tunnel interface; non-null means a start established one. Several
     * paths read it to decide whether a start is redundant and whether stopWithStatus may stop the
     * service. teardown detaches it from the engine but does not itself clear the field.
     */
    public volatile ParcelFileDescriptor tunnelFd;
    /**
     * Interface descriptor held apart from tunnelFd; closeBuilderFd closes and clears it.
     */
    public ParcelFileDescriptor builderFd;
    /**
     * Only target of postWork; after onDestroy shuts it down, postWork logs and drops new tasks.
     */
    public final ExecutorService workerExecutor = Executors.newSingleThreadExecutor();
    /**
     * Shut down together with workerExecutor in onDestroy.
     */
    public final ExecutorService secondaryExecutor = Executors.newSingleThreadExecutor();
    /**
     * Main-looper handler that runs the delayed restart and revoke tasks and the VPN network
     * callback, and from which the monitor tasks are removed.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first teardown of a generation so later calls skip queuing another StopTask, and
     * cleared when a new START begins. While it is true, startAlwaysOn and handleStartWhileBusy
     * treat a still-present tunnelFd as already on its way out.
     */
    public final AtomicBoolean teardownGuard = new AtomicBoolean(false);
    /**
     * Set by reportError and cleared when a new generation starts.
     */
    public volatile boolean stopping;
    /**
     * Latest start id; stopWithStatus passes it to stopSelf, which only stops the service if no
     * newer start has arrived since.
     */
    public volatile int startId;

    /**
     * Replaced on each START after the previous watch is stopped, and stopped and cleared by
     * teardown.
     */
    public ConnectivityWatch connectivityWatch;

    /**
     * True only when bypass routes were requested and lockdown was not detected; teardown resets
     * it to false.
     */
    public boolean allowBypass;
    /**
     * Copy of the start intent's journal extra, which defaults to true.
     */
    public boolean journal;

    /**
     * Stopped and cleared both when a new generation starts and in teardown.
     */
    public TunnelHealthMonitor healthCheck;

    /**
     * teardown removes this callback from mainHandler.
     */
    public final VpnMonitorTask alwaysOnCheck = new VpnMonitorTask(this, 0);

    /**
     * Incremented on each new START, in onDestroy and before a restart hold; the restart hold
     * passes the pre-incremented value to its delayed RestartTask.
     */
    public int restartCount;

    /**
     * unregisterNetCallback clears this field before unregistering, so a second call finds null
     * and does nothing.
     */
    public NetworkCallbackDispatcher netCallback;
    /**
     * unregisterNetCallback removes this callback from mainHandler.
     */
    public final VpnMonitorTask networkTimeout = new VpnMonitorTask(this, 1);

    /**
     * teardown compares this against AlwaysOnPrefs.fd and clears the shared slots only when they
     * still hold this same descriptor.
     */
    public volatile ParcelFileDescriptor alwaysOnFd;
    /**
     * True after a successful startForeground here, false again after stopForeground.
     */
    public volatile boolean foreground;
    /**
     * Set by the first teardown of a generation and cleared by the next START.
     */
    public volatile boolean tearingDown;
    public static int defaultFlag;

    /**
     * Registers this instance as AlwaysOnController.vpnService and sets the application context
     * only if none is stored yet. onDestroy clears the reference only while it still points at
     * this instance.
     */
    @Override public final void onCreate() {
        super.onCreate();
        if (AlwaysOnController.appContext == null) {
            AlwaysOnController.appContext = getApplicationContext();
        }
        AlwaysOnController.vpnService = this;
        AlwaysOnController.headlessEngine = CoreEngine.device;
    }

    /**
     * Records startId first so that any stopSelf(startId), here or later in stopWithStatus,
     * targets this request. A null intent is a sticky restart, a null or unknown action starts
     * always-on, and START and STOP have their own branches.
     */
    @Override public final int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        if (intent == null) {
            // Sticky restart by the system: resume always-on only while VPN consent is still granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && AlwaysOnPrefs.isEnabled(this)
                    && VpnService.prepare(this) == null) {
                AlwaysOnPrefs.setResume(this, false);
                return startAlwaysOn(startId);
            }
            // Older platform, always-on disabled or consent withdrawn: the service stops and asks
            // not to be recreated.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        // An intent without an action is handled like an always-on launch.
        if (action == null) return startAlwaysOn(startId);
        switch (action) {
            case "shop.xash.START": {
            // A start carrying a token that is no longer current is a stale request.
            Long restartToken = intent.hasExtra("restart_token") ? intent.getLongExtra("restart_token", -1) : null;
            // A start without the token skips the check; only a token that is present must match
            // the held one. Example: held token 5 and intent token 4, so the request goes to
            // handleStartWhileBusy.
            if (restartToken != null) {
                Long heldToken = PermissionChecker.tokenHolder.value;
                if (heldToken == null || restartToken.longValue() != heldToken.longValue()) {
                    return handleStartWhileBusy(startId);
                }
            }
            // An always-on start arriving after always-on was deactivated: with no tunnel the
            // service leaves the foreground and stops, with a tunnel it keeps running and does
            // nothing more.
            if (intent.getBooleanExtra("always_on", false)
                    && !AlwaysOnController.state.active) {
                if (tunnelFd == null) {
                    abortStart(startId);
                    return START_NOT_STICKY;
                }
                return START_STICKY;
            }
            // A tunnel already exists, so no second interface is built. If the previous generation
            // is still tearing down, the start is reported as an engine failure, which also sets
            // stopping.
            if (tunnelFd != null) {
                if (teardownGuard.get()) {
                    reportError("engineFailure", "start while the previous tunnel is still stopping");
                    return START_STICKY;
                }
                return START_STICKY;
            }
            // config is the only mandatory extra; without it the start fails through failStart.
            String config = intent.getStringExtra("config");
            if (config == null) {
                reportError("unknown", "config extra missing");
                failStart(startId);
                return START_NOT_STICKY;
            }
            // Apps mode "all" is the default; buildVpnBuilder then excludes only this app.
            String appsMode = intent.getStringExtra("apps_mode");
            if (appsMode == null) appsMode = "all";
            ArrayList<String> appsPackages = intent.getStringArrayListExtra("apps_packages");
            if (appsPackages == null) appsPackages = new ArrayList<>();
            String labelExtra = intent.getStringExtra("label");
            String label = labelExtra == null ? "" : labelExtra;
            String subscription = intent.getStringExtra("server_subscription");
            String serverName = intent.getStringExtra("server_name");
            // A server reference is built only when subscription and server name are both non-null
            // and non-blank; otherwise ConnectTask receives null.
            TunnelServerRef server = subscription != null && !StringJoiner.isBlank(subscription) && serverName != null && !StringJoiner.isBlank(serverName)
                    ? new TunnelServerRef(subscription, serverName) : null;
            boolean journalEnabled = intent.getBooleanExtra("journal", true);
            // Stays null when absent, so the range check below falls back to 1500.
            Integer mtu = intent.hasExtra("mtu") ? intent.getIntExtra("mtu", 0) : null;
            // The port stays null when the extra is absent; the password is passed as read,
            // possibly null.
            LocalProxyArgs proxyArgs = PermissionChecker.buildProxyArgs(
                    intent.hasExtra("proxy_port") ? intent.getIntExtra("proxy_port", 0) : null,
                    intent.getStringExtra("proxy_password"));
            ArrayList<String> checkTags = intent.getStringArrayListExtra("check_tags");
            if (checkTags == null) checkTags = new ArrayList<>();
            String checkUrl = intent.getStringExtra("check_url");
            if (checkUrl == null) checkUrl = "";
            // Defaults to true but only has an effect on Android 10 and later (see wantBypass).
            boolean lanDirect = intent.getBooleanExtra("lan_direct", true);

            // New generation: reset the per-session flags and drop what the previous one left.
            restartCount++;
            stopping = false;
            teardownGuard.set(false);
            tearingDown = false;
            CoreEngine.device.detach(null);
            TunnelHealthMonitor previousHealthCheck = this.healthCheck;
            if (previousHealthCheck != null) previousHealthCheck.stop();
            this.healthCheck = null;

            // Make the notification visible before any blocking work.
            try {
                // Notification id 1 is shared by every foreground notice here, so later
                // startForeground and notify calls replace this one.
                startForeground(1, buildNotification(ConnectionState.CONNECTING, label));
                foreground = true;
            } catch (Exception e) {
                reportError("permissionDenied", "startForeground threw: " + e.getMessage());
                postWork(new StopEngineWork(this, 1));
                teardown(false);
                failStart(startId);
                return START_STICKY;
            }

            // Cancels the separate notification with id 2 once a start gets this far; a failure is
            // only logged.
            try {
                NotificationManager nm = getSystemService(NotificationManager.class);
                if (nm != null) nm.cancel(2);
            } catch (Exception e) {
                ErrorLogger.log(e, "alert not cancelled: ", "AlwaysOnAlerts");
            }

            ActiveSession.setState("connecting");

            // Without a network that offers internet, the start fails before any interface is
            // established.
            if (!PermissionChecker.hasActiveNetwork(this, false)) {
                reportError("networkUnavailable", "no active network with internet capability");
                failStart(startId);
                return START_STICKY;
            }

            // The MTU is accepted only in the range 1280 to 9000, where 1280 is the IPv6 minimum.
            // Example: 1400 stays 1400, while 576, 9001 or a missing value become 1500.
            int mtuValue = mtu != null && mtu >= 1280 && mtu < 9001 ? mtu : 1500;
            // Bypass routes need API 29 (Q); on older releases the full IPv4 default route is
            // used.
            boolean wantBypass = lanDirect && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            ParcelFileDescriptor fd;
            try {
                VpnService.Builder builder = buildVpnBuilder(mtuValue, wantBypass, appsMode, appsPackages);
                // Null means apps mode "only" ended up with no installed package to allow.
                if (builder == null) {
                    reportError("noAppsSelected", "no selected package could be allowed (" + appsPackages.size() + " sent)");
                    failStart(startId);
                    return START_STICKY;
                }
                fd = builder.establish();
            } catch (Exception e) {
                reportError("permissionDenied", "establish threw: " + e.getMessage());
                failStart(startId);
                return START_STICKY;
            }
            // establish returns null when VPN consent is missing, so this is reported like an
            // establish exception.
            if (fd == null) {
                reportError("permissionDenied", "establish returned null");
                failStart(startId);
                return START_STICKY;
            }
            // Under lockdown, retry once without the LAN bypass; lockdownFailed marks a failed retry.
            boolean lockdown = wantBypass && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && isLockdownEnabled();
            ParcelFileDescriptor retryFd;
            // The retry builds the same interface with bypass off. Any null or exception leaves
            // retryFd null, and the first interface is kept.
            if (lockdown) {
                try {
                    VpnService.Builder retryBuilder = buildVpnBuilder(mtuValue, false, appsMode, appsPackages);
                    if (retryBuilder == null || (retryFd = retryBuilder.establish()) == null) {
                        Log.w(TAG, "lockdown retry returned null");
                        retryFd = null;
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e, "lockdown retry threw: ", TAG);
                    retryFd = null;
                }
            } else {
                retryFd = null;
            }
            if (retryFd != null) {
                // Close the first interface so it does not leak.
                try { fd.close(); } catch (Exception ignored) {}
            }
            // Example: lockdown detected and the retry failed gives lockdownFailed true while fd
            // stays the bypass interface; both flags go to ConnectTask.
            boolean lockdownFailed = lockdown && retryFd == null;
            if (retryFd != null) {
                fd = retryFd;
            }

            // From here on, further START intents take the tunnel-exists branch.
            this.tunnelFd = fd;
            // Recorded as allowed only when lockdown was not detected, even if the retry failed
            // and the bypass interface stays in use.
            this.allowBypass = wantBypass && !lockdown;
            this.journal = journalEnabled;
            // The snapshot is replaced under the engine's lock with the revision raised by one,
            // e.g. 3 becomes 4, and no extra descriptors.
            synchronized (CoreEngine.device) {
                CoreEngine.snapshot = new TunSnapshot(fd, null, null, CoreEngine.snapshot.revision + 1L);
            }
            // The previous generation's watch is stopped before its replacement is built.
            ConnectivityWatch previousWatch = this.connectivityWatch;
            if (previousWatch != null) previousWatch.stop();
            ConnectivityWatch watch = new ConnectivityWatch(this, mainHandler, journalEnabled,
                    new TunnelGuard(this, fd, 0), new LinkCallback(this, 0));
            // The VPN network callback is registered only with journaling on and on Android 9 or
            // later; watchingVpn is set even if the manager is missing or registration fails.
            if (journalEnabled) {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.P) {
                    watch.watchingVpn = true;
                    ConnectivityManager cm = getSystemService(ConnectivityManager.class);
                    if (cm != null) {
                        // Watch the VPN network itself.
                        NetworkRequest.Builder request = new NetworkRequest.Builder()
                                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
                        if (sdk >= Build.VERSION_CODES.S) {
                            RequestHelper.configure(request);
                        }
                        NetworkCallbackDispatcher vpnCallback = new NetworkCallbackDispatcher(2, watch);
                        try {
                            cm.registerNetworkCallback(request.build(), vpnCallback, mainHandler);
                            // Stored only after the registration succeeded.
                            watch.vpnCallback = vpnCallback;
                        } catch (Exception e) {
                            ErrorLogger.log(e, "vpn network callback not registered: ", "VpnDnsWatch");
                        }
                    }
                }
            }
            this.connectivityWatch = watch;
            // Runs on the worker executor after any stop work already queued, carrying the
            // startId, the lockdown flags and the optional server reference.
            postWork(new ConnectTask(this, config, fd, label, journalEnabled,
                    proxyArgs, checkTags, checkUrl, lockdown, lockdownFailed, startId, server));
            return START_STICKY;
        }
            case "shop.xash.STOP": {
            // For a restart stop the token is mandatory and must equal the held one; otherwise the
            // stop is treated as stale.
            Long restartToken = intent.hasExtra("restart_token") ? intent.getLongExtra("restart_token", -1) : null;
            if (intent.getBooleanExtra("restart", false)) {
                if (restartToken == null) return handleStartWhileBusy(startId);
                Long heldToken = PermissionChecker.tokenHolder.value;
                if (heldToken == null || restartToken.longValue() != heldToken.longValue()) {
                    return handleStartWhileBusy(startId);
                }
            }
            ArrayList<Action> acts = null;
            if (!intent.getBooleanExtra("restart", false)) {
                // A real stop clears the held token, so any later START or restart STOP carrying
                // the old token is rejected as stale.
                PermissionChecker.tokenHolder.value = null;
                // The actions returned by the state machine are processed only after the resume
                // preference has been written.
                acts = AlwaysOnController.state.stop();
                // A stop from the notification posts an event unless the stop already carries an error event.
                if (intent.getBooleanExtra("notification_stop", false)) {
                    boolean hasErrorEvent = false;
                    for (Action a : acts) {
                        if (a instanceof ErrorEvent) {
                            hasErrorEvent = true;
                            break;
                        }
                    }
                    if (!hasErrorEvent) {
                        // The sink is read under ActiveSession.lock and handed to a ValueTask
                        // posted on ActiveSession.handler.
                        synchronized (ActiveSession.lock) {
                            EventSink sink = ActiveSession.sink;
                            ActiveSession.handler.post(new ValueTask(9, sink));
                        }
                    }
                }
                // Writes resume=false to the always-on preferences; a write failure is only
                // logged.
                try {
                    getSharedPreferences("xash.alwayson", MODE_PRIVATE)
                            .edit().putBoolean("resume", false).apply();
                } catch (Exception e) {
                    ErrorLogger.log(e, "flag not written: ", "ResumeFlag");
                }
                AlwaysOnController.processActions(acts);
            }

            // Makes sure a disconnecting notice is in the foreground while teardown runs; a
            // failure is logged and the stop continues.
            if (!foreground) {
                try {
                    startForeground(1, buildNotification(ConnectionState.DISCONNECTING, ""));
                    foreground = true;
                } catch (Exception e) {
                    ErrorLogger.log(e, "startForeground for stop threw: ", TAG);
                }
            }

            // Sampled before teardown, which does not clear tunnelFd itself.
            boolean hadTunnel = tunnelFd != null;

            // A restart keeps the engine only when a tunnel was actually live.
            boolean holdEngine = intent.getBooleanExtra("restart", false) && hadTunnel;

            teardown(holdEngine);

            // Restart hold: the service stays foreground with a connecting notice, and a
            // RestartTask carrying the incremented restartCount runs after 30 seconds.
            if (holdEngine) {
                mainHandler.postDelayed(new RestartTask(this, ++restartCount, 1), 30000L);
                showNotice(ConnectionState.CONNECTING, "");
                Log.i(TAG, "restart hold: kept");
                return START_STICKY;
            }
            // A restart without a live tunnel keeps the service only while always-on is active.
            if (intent.getBooleanExtra("restart", false) && AlwaysOnController.state.active) {
                showNotice(ConnectionState.CONNECTING, "");
                return START_STICKY;
            }
            // All other cases leave the foreground and stop; stopSelf(startId) only takes effect
            // if no newer start has arrived.
            stopForeground(STOP_FOREGROUND_REMOVE);
            foreground = false;
            stopSelf(startId);
            return START_NOT_STICKY;
        }
            default:
                return startAlwaysOn(startId);
        }
    }

    /**
     * Releases the network callback, stops the always-on state and clears the static reference if
     * it is still this instance. It then bumps restartCount and queues engine stop work before
     * teardown. The executors are shut down only after that, so work queued here is still accepted
     * and run.
     */
    @Override public final void onDestroy() {
        unregisterNetCallback();
        AlwaysOnController.processActions(AlwaysOnController.state.stop());
        if (AlwaysOnController.vpnService == this) AlwaysOnController.vpnService = null;
        restartCount++;
        postWork(new StopEngineWork(this, 3));
        teardown(false);
        workerExecutor.shutdown();
        secondaryExecutor.shutdown();
        super.onDestroy();
    }

    @Override public final void onRevoke() {
        // Does no work inline; a RevokeTask is posted to the main-looper handler.
        mainHandler.post(new RevokeTask(this, 1));
    }

    /** Returns true when an interface was held and has been closed. */
    public final boolean closeBuilderFd() {
        ParcelFileDescriptor fd = builderFd;
        if (fd == null) return false;
        // Cleared before closing, so a second call returns false; close errors are ignored.
        builderFd = null;
        try { fd.close(); } catch (Exception ignored) {}
        return true;
    }

    /**
     * Handles a start or restart that is no longer current: when the service is not in the
     * foreground, has no live tunnel and always-on is inactive, it is dropped.
     */
    public final int handleStartWhileBusy(int startId) {
        // Example: not foreground, tunnelFd set but teardownGuard true, always-on inactive, so the
        // start is dropped through abortStart. A foreground service is kept sticky without further
        // action.
        if (!foreground && (tunnelFd == null || teardownGuard.get())
                && !AlwaysOnController.state.active) {
            abortStart(startId);
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    /** Restarts an always-on session that is waiting for a network. */
    public final void resumeIfWaiting() {
        ConnectionStateMachine state = AlwaysOnController.state;
        List<Action> acts;
        // Only a stopped state machine restarts, and ConnectedAction is placed ahead of the
        // actions from startSession.
        if (!state.stopped) {
            acts = EmptyList.INSTANCE;
        } else {
            acts = ListOps.concat(CollectionUtils.listOf(ConnectedAction.INSTANCE), state.startSession(true));
        }
        // The connecting notice is shown only when there are actions to process.
        if (!acts.isEmpty()) {
            showNotice(ConnectionState.CONNECTING, "");
        }
        AlwaysOnController.processActions(acts);
    }

    /** Queues engine work on the worker executor; ignored once the executor is shut down. */
    public final void postWork(EngineWork task) {
        try {
            // Each task is wrapped in a PostedRunnable before it is handed to the executor.
            workerExecutor.execute(new PostedRunnable(task, 2));
        } catch (RejectedExecutionException e) {
            Log.w(TAG, "engine work rejected: executor already shut down", e);
        }
    }

    public final void reportError(String code, String message) {
        // Marks the generation as stopping before ActiveSession.fail receives the code, e.g.
        // "permissionDenied" or "networkUnavailable", and the message.
        stopping = true;
        ActiveSession.fail(code, message);
    }

    /** Reports a final status and stops the service when no tunnel is live. */
    public final void stopWithStatus(String status) {
        unregisterNetCallback();
        // Only statuses other than "connected" and "stopped", e.g. "notPrepared" from
        // startAlwaysOn, are broadcast and clear the resume preference.
        if (!status.equals("connected") && !status.equals("stopped")) {
            PermissionChecker.broadcastStatus(this, status);
            try {
                getSharedPreferences("xash.alwayson", MODE_PRIVATE)
                        .edit().putBoolean("resume", false).apply();
            } catch (Exception e) {
                ErrorLogger.log(e, "flag not written: ", "ResumeFlag");
            }
        }
        // While a tunnel is still live, the service stays foreground and keeps running.
        if (tunnelFd == null) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            foreground = false;
            stopSelf(startId);
        }
    }

    /**
     * Tears down the current generation. With keepForeground (a restart hold) the engine
     * is kept and no stop work is queued ahead of the teardown.
     */
    public final void teardown(boolean keepForeground) {
        // teardown is called by START failure paths, by the STOP branch and by onDestroy, so every
        // step below tolerates fields that are already null.
        mainHandler.removeCallbacks(alwaysOnCheck);
        allowBypass = false;
        // Queued before any state is cleared, so on the worker it runs ahead of the StopTask
        // queued at the end.
        if (!keepForeground) postWork(new StopEngineWork(this, 5));
        if (connectivityWatch != null) connectivityWatch.stop();
        connectivityWatch = null;
        if (healthCheck != null) healthCheck.stop();
        healthCheck = null;
        ParcelFileDescriptor fd = tunnelFd;
        if (fd != null) {
            // Only the engine side is detached here; tunnelFd keeps its value.
            CoreEngine.device.detach(fd);
        }
        ParcelFileDescriptor heldFd = alwaysOnFd;
        if (heldFd != null) {
            // Compare-and-clear under AlwaysOnPrefs.lock, so slots already holding a different
            // descriptor are left alone.
            synchronized (AlwaysOnPrefs.lock) {
                if (AlwaysOnPrefs.fd == heldFd) {
                    AlwaysOnPrefs.fd = null;
                    AlwaysOnPrefs.handler = null;
                    AlwaysOnPrefs.serviceHolder = null;
                }
            }
        }
        alwaysOnFd = null;
        // Only the first teardown of a generation queues the stop work.
        if (!teardownGuard.compareAndSet(false, true)) return;
        tearingDown = true;
        // keepForeground is passed on to the StopTask, so it can tell a restart hold from a full
        // stop.
        postWork(new StopTask(this, keepForeground));
    }

    /** Builds the tunnel interface; returns null when "only" mode could allow no package. */
    public final VpnService.Builder buildVpnBuilder(int mtu, boolean wantBypass, String appsMode,
                                               ArrayList<String> appsPackages)
            throws PackageManager.NameNotFoundException {
        // One IPv4 /30 and one IPv6 /126 address are assigned. The IPv6 default route is always
        // added, so only IPv4 routing depends on wantBypass.
        VpnService.Builder builder = new VpnService.Builder()
                .setSession("xASH Connect")
                .addAddress("10.254.254.1", 30)
                .addAddress("fd78:6173:6800::1", 126);
        // With the LAN bypass only the listed ranges plus the tunnel's own subnet are routed.
        List<CidrRoute> ipv4Routes;
        if (wantBypass) {
            List<CidrRoute> excluded = ExcludedRoutes.ROUTES;
            ArrayList<CidrRoute> routes = new ArrayList<>(excluded.size() + 1);
            routes.addAll(excluded);
            // The tunnel's own /30 is added so the DNS server address set below, which lies inside
            // it, is still routed into the tunnel.
            routes.add(new CidrRoute("10.254.254.0", 30));
            ipv4Routes = routes;
        } else {
            // Without bypass, a single IPv4 default route sends all IPv4 traffic into the tunnel.
            ipv4Routes = CollectionUtils.listOf(new CidrRoute("0.0.0.0", 0));
        }
        for (CidrRoute route : ipv4Routes) {
            builder.addRoute(route.address, route.prefix);
        }
        builder.addRoute("::", 0).setMtu(mtu);
        builder.addDnsServer("10.254.254.2");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Further builder settings for Android 10 and later are applied by CompatBuilder.
            CompatBuilder.configure(builder);
        }
        String selfPackage = getPackageName();
        // In "only" mode this app is skipped and unknown packages are ignored; the allowed count
        // decides the result. Example: a list holding this app and one uninstalled package allows
        // 0, so null is returned.
        if ("only".equals(appsMode)) {
            int allowed = 0;
            for (String pkg : appsPackages) {
                if (CollectionUtils.areEqual(pkg, selfPackage)) continue;
                try {
                    builder.addAllowedApplication(pkg);
                    allowed++;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            if (allowed <= 0) return null;
        } else if ("bypass".equals(appsMode)) {
            builder.addDisallowedApplication(selfPackage);
            for (String pkg : appsPackages) {
                if (CollectionUtils.areEqual(pkg, selfPackage)) continue;
                try {
                    builder.addDisallowedApplication(pkg);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        } else {
            builder.addDisallowedApplication(selfPackage);
        }
        return builder;
    }

    public final int startAlwaysOn(int startId) {
        // A live tunnel that is not being torn down makes this a no-op that keeps the service
        // sticky.
        if (tunnelFd != null && !teardownGuard.get()) return START_STICKY;
        try {
            // Shows WAITING when the state machine is stopped, CONNECTING otherwise; if going
            // foreground fails, the service stops immediately.
            startForeground(1, buildNotification(AlwaysOnController.state.stopped ? ConnectionState.WAITING : ConnectionState.CONNECTING, ""));
            foreground = true;
        } catch (Exception e) {
            Log.w(TAG, "startForeground for always-on threw: " + e.getClass().getSimpleName());
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Consent missing: stopWithStatus broadcasts "notPrepared" and stops the service if no
        // tunnel is live.
        if (VpnService.prepare(this) != null) {
            stopWithStatus("notPrepared");
            return START_NOT_STICKY;
        }
        // Network presence is checked up front and passed to startSession. An already active state
        // produces no new actions, so a repeated launch does not start a second session.
        boolean upfront = PermissionChecker.hasActiveNetwork(this, false);
        List<Action> acts;
        if (AlwaysOnController.state.active) {
            acts = EmptyList.INSTANCE;
        } else {
            AlwaysOnController.state.active = true;
            acts = AlwaysOnController.state.startSession(upfront);
        }
        AlwaysOnController.processActions(acts);
        return START_STICKY;
    }

    public final void failStart(int startId) {
        // Queues engine stop work and posts a RestartTask with the start id to the main handler;
        // foreground state is left as it is.
        postWork(new StopEngineWork(this, 0));
        mainHandler.post(new RestartTask(this, startId, 0));
    }

    public final void abortStart(int startId) {
        // A dropped start briefly enters the foreground with a disconnecting notice if it is not
        // already there; a failure is logged and the stop continues.
        if (!foreground) {
            try {
                startForeground(1, buildNotification(ConnectionState.DISCONNECTING, ""));
                foreground = true;
            } catch (Exception e) {
                ErrorLogger.log(e, "startForeground for a dropped start threw: ", TAG);
            }
        }
        stopForeground(STOP_FOREGROUND_REMOVE);
        foreground = false;
        stopSelf(startId);
    }

    public final Notification buildNotification(ConnectionState state, String label) {
        // On Android 8 and later the channel is created on every build; creating a channel that
        // already exists again is allowed by the platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelFactory.ensureInitialized();
            NotificationChannel channel = ChannelFactory.createTunnelChannel();
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.createNotificationChannel(channel);
        }
        Intent stopIntent = new Intent(this, XashVpnService.class).setAction("shop.xash.STOP")
                .putExtra("notification_stop", true);
        // Request code 0 with FLAG_UPDATE_CURRENT, so every build reuses one stop PendingIntent
        // carrying the notification_stop extra that the STOP branch checks.
        PendingIntent stopPending = PendingIntent.getService(this, 0, stopIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Intent openIntent = Intent.makeMainActivity(new ComponentName(this, MainActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent openPending = PendingIntent.getActivity(this, 0, openIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // The fallback copy carries no label.
        String body = ObjectIds.describe(state, "");

        NotificationBuilder base = new NotificationBuilder(this, "xash.tunnel");
        base.contentTitle = NotificationBuilder.limitLength("xASH Connect");
        base.contentText = NotificationBuilder.limitLength(body);
        base.notification.icon = android.R.drawable.ic_lock_lock;
        Notification baseNotification = base.build();
        String customBody = ObjectIds.describe(state, label);
        NotificationBuilder builder = new NotificationBuilder(this, "xash.tunnel");
        builder.contentTitle = NotificationBuilder.limitLength("xASH Connect");
        builder.contentText = NotificationBuilder.limitLength(customBody);
        builder.notification.icon = android.R.drawable.ic_lock_lock;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.contentIntent = openPending;
        ArrayList<NotificationAction> actions = builder.actions;
        // Extra actions are added only in the NOT_RESPONDING state, ahead of the stop action; null
        // entries are skipped.
        if (state == ConnectionState.NOT_RESPONDING) {
            ArrayList<NotificationAction> moreActions = CollectionUtils.actionsFor(this,
                    NotificationGroup.ONGOING);
            for (NotificationAction action : moreActions) {
                if (action != null) actions.add(action);
            }
        }
        // The stop action is always last and fires the STOP intent built above.
        actions.add(new NotificationAction(IconCompat.createWithResource(this,
                        android.R.drawable.ic_menu_close_clear_cancel),
                "Отключить", stopPending, new Bundle(), null));
        builder.priority = Notification.PRIORITY_HIGH;
        // The label-free copy serves as the public version, so the label appears only in the full
        // notification.
        builder.publicVersion = baseNotification;
        return builder.build();
    }

    /**
     * Updates the foreground notification. Does nothing once the service has left the
     * foreground, so a late notice does not bring the notification back.
     */
    public final void showNotice(ConnectionState state, String label) {
        // Checked first, so a notice arriving after stopForeground does not bring the notification
        // back.
        if (!foreground) return;
        Notification notification = buildNotification(state, label);
        NotificationManager nm = getSystemService(NotificationManager.class);
        try {
            // startForeground is called again with the new notification and notify also posts it;
            // if startForeground throws, the notification is still posted.
            startForeground(1, notification);
            nm.notify(1, notification);
        } catch (Exception e) {
            ErrorLogger.log(e, "startForeground for a notice threw: ", TAG);
            nm.notify(1, notification);
        }
    }

    public final void unregisterNetCallback() {
        // The timeout callback is removed even when no network callback is registered.
        mainHandler.removeCallbacks(networkTimeout);
        NetworkCallbackDispatcher callback = netCallback;
        if (callback != null) {
            netCallback = null;
            try {
                ConnectivityManager cm = getSystemService(ConnectivityManager.class);
                if (cm != null) cm.unregisterNetworkCallback(callback);
            } catch (Exception e) {
                ErrorLogger.log(e, "network callback not unregistered: ", TAG);
            }
        }
    }
}
