/*
 * Completes a tunnel start on the service's behalf once a descriptor exists, but only if the
 * service still holds that same descriptor and no teardown has begun. It marks the connection as
 * connected, saves whether the system always-on setting is active, and reschedules the always-on
 * check and any armed connectivity timeout. It then stops the previous TunnelHealthMonitor and
 * builds a new one, registers its network callback, and publishes its state through NetWatcher's
 * static fields. A probe session is started and the first probe events are dispatched. The new
 * monitor is stored on the service only at the end.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import shop.xash.XashVpnService;

/**
 * Finishes bringing the tunnel up once its descriptor is established, unless it was replaced or torn down meanwhile.
 */
public final class VpnStartTask implements Runnable {
  public final boolean retainFlag;
  public final ArrayList routes;
  public final XashVpnService vpnService;
  public final ParcelFileDescriptor tunFd;
  public final String statusLabel;
  public final String sessionTag;
  
  public VpnStartTask(XashVpnService vpnService, ParcelFileDescriptor tunFd, String statusLabel, boolean retainFlag, ArrayList routes, String sessionTag) {
    this.vpnService = vpnService;
    this.tunFd = tunFd;
    this.statusLabel = statusLabel;
    this.retainFlag = retainFlag;
    this.routes = routes;
    this.sessionTag = sessionTag;
  }
  
  @Override
  public final void run() {
    
    // A stale task, whose descriptor was replaced or whose service is tearing down, does nothing
    // at all.
    if (vpnService.tunnelFd == tunFd && !vpnService.teardownGuard.get()) {
      vpnService.showNotice(ConnectionState.CONNECTED, statusLabel);
      try {
        NotificationManager manager = vpnService.getSystemService(NotificationManager.class);
        if (manager != null) manager.cancel(2);
      } catch (Exception e) {
        // Failures are logged and not rethrown, so the rest of the start sequence still runs.
        ErrorLogger.log(e, "alert not cancelled: ", "AlwaysOnAlerts");
      }
      
      // Below API 29 this is always false, so the stored resume flag is cleared.
      boolean isAlwaysOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && vpnService.isAlwaysOn();
      try {
        SharedPreferences.Editor editor = vpnService.getSharedPreferences("xash.alwayson", Context.MODE_PRIVATE).edit();
        editor.putBoolean("resume", isAlwaysOn);
        editor.apply();
      } catch (Exception e) {
        ErrorLogger.log(e, "flag not written: ", "ResumeFlag");
      }
      
      // Removing first keeps at most one pending check; below API 29 the check is removed and not
      // reposted.
      vpnService.mainHandler.removeCallbacks(vpnService.alwaysOnCheck);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) vpnService.mainHandler.postDelayed(vpnService.alwaysOnCheck, 60000L);
      ConnectivityWatch connectivityWatch = vpnService.connectivityWatch;
      if (connectivityWatch != null && connectivityWatch.armed) {
        // Restart the pending timeout from now
        connectivityWatch.handler.removeCallbacks(connectivityWatch.timeoutTask);
        connectivityWatch.handler.postDelayed(connectivityWatch.timeoutTask, 10000L);
      }
      // The old monitor is stopped before its replacement is created and stored.
      if (vpnService.healthCheck != null) vpnService.healthCheck.stop();
      
      Handler callbackHandler = vpnService.mainHandler;
      TunnelHealthMonitor monitor = new TunnelHealthMonitor(vpnService, callbackHandler, vpnService.secondaryExecutor, retainFlag, statusLabel, routes, sessionTag, new TunnelGuard(vpnService, tunFd, 1), new LinkCallback(vpnService, 1), new CallbackDispatcher(2, vpnService));
      NetWatcher.init(vpnService.getApplicationContext());
      
      try {
        ConnectivityManager connectivityManager = vpnService.getSystemService(ConnectivityManager.class);
        if (connectivityManager != null) {
          // Matching only internet-capable non-VPN networks keeps the tunnel's own network from
          // reporting to the monitor.
          NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).build();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) connectivityManager.registerBestMatchingNetworkCallback(request, monitor.networkCallback, callbackHandler);
          else {
            // Older APIs get a manual scan of current networks before the plain callback is
            // registered, which runs without the main handler.
            monitor.scanNetworks(connectivityManager);
            connectivityManager.registerNetworkCallback(request, monitor.networkCallback);
          }
          // Stays false if the manager is null or registration throws; this value is copied into
          // NetworkState below.
          monitor.callbackRegistered = true;
        }
      } catch (Exception e) {
        ErrorLogger.log(e, "callback not registered: ", "TunnelHealth");
      }
      
      ProbeTokenHolder.token = monitor.lockToken;

      NetWatcher.netStatusEnabled = monitor.debugLogging;
      NetWatcher.statusListener = monitor.journal;
      NetWatcher.sharedState = new NetworkState(null, false, monitor.callbackRegistered);
      HealthStats probeSession = NetWatcher.healthStats;
      long sessionStart = SystemClock.elapsedRealtime();
      probeSession.active = true;
      probeSession.generation += 1L;
      // The deadline is 3000 ms after the session starts, e.g. start 100000 gives deadline 103000.
      probeSession.deadline = 3000L + sessionStart;
      probeSession.networkType = ProbeStatus.NONE;
      ArrayList sessionEvents = new ArrayList<>();
      // The timers collected here are applied right away, in list order.
      probeSession.collectTimers(sessionStart, sessionEvents);
      NetWatcher.applyActions(sessionEvents);

      HealthTracker tracker = monitor.probeScheduler;
      String serverLabel = monitor.serverLabel;
      boolean resumable = AlwaysOnPrefs.matches(monitor.tunnelName, monitor.pendingEvents);
      boolean hasPending = PermissionChecker.resumedCount > 0;
      long checkTime = SystemClock.elapsedRealtime();
      List events;
      // A finished tracker yields no events; otherwise probes and timers are queued at the same
      // checkTime.
      if (tracker.finished) {
        events = EmptyList.INSTANCE;
      } else {
        ArrayList collected = new ArrayList<>();
        tracker.serverLabel = serverLabel;
        tracker.resumable = resumable;
        tracker.hasPending = hasPending;
        tracker.status = ProbeStatus.OK;
        tracker.enqueueProbes(checkTime, HealthTracker.DEFAULT_EVENTS, collected);
        tracker.enqueueTimers(checkTime, collected);
        events = collected;
      }
      monitor.dispatch(events);
      // Stored last, so the next start task stops this monitor.
      vpnService.healthCheck = monitor;
    }
  }
}
