/*
 * Carries out the actions the connection state machine asks for, on the main thread.
 * processActions walks a list of action objects and handles each by type: it updates the running
 * VPN service, starts or tears down a headless engine session, posts delayed value tasks, or sends
 * a message over a connection's channel. The static fields hold the shared state: the state
 * machine, the app context, the service and the headless engine. Several branches do nothing while
 * the relevant field is null. If an idle action fails to start the engine, the state machine's
 * finish actions are passed back into the same method.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Objects;

import shop.xash.XashVpnService;

public abstract class AlwaysOnController {
  /**
   * Single state machine shared by all callers; the idle branch stores a new connection on it or
   * asks it to finish.
   */
  public static final ConnectionStateMachine state;
  /**
   * volatile, so a context set on another thread is seen here; while it is null, engine startup
   * and status broadcasts are skipped.
   */
  public static volatile Context appContext;
  /**
   * Null when no service is running; the reset and connected branches then do nothing, and status
   * actions fall back to a broadcast.
   */
  public static XashVpnService vpnService;
  /**
   * Only tested for null here: the idle and disconnect branches act only when it is set.
   */
  public static CoreEngine headlessEngine;
  /**
   * Main-looper handler for the delayed value tasks, posted after 30 s, 240 s or 5 s.
   */
  public static final Handler mainHandler;

  // Executes the given actions; only allowed on the main thread.
  public static void processActions(List actions) {
    // Compares loopers, so a call from any other thread goes to the else branch and throws.
    if (CollectionUtils.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
      for (Action action : (List<Action>) actions) {
        // Reset shows the waiting notice, then either posts the revoke task or watches the network
        // so that a reconnect can follow.
        if (CollectionUtils.areEqual(action, StateReset.INSTANCE)) {
          XashVpnService service = vpnService;
          if (service != null) {
            VpnMonitorTask reconnect = service.networkTimeout;
            Handler handler = service.mainHandler;
            service.showNotice(ConnectionState.WAITING, "");
            if (PermissionChecker.isAlwaysOnActive(service, false)) {
              handler.post(new RevokeTask(service, 0));
            } else if (service.netCallback == null) {
              NetworkCallbackDispatcher callback = new NetworkCallbackDispatcher(3, service);
              boolean registered = false;
              try {
                ConnectivityManager connectivity = service.getSystemService(ConnectivityManager.class);
                if (connectivity != null) {
                  connectivity.registerDefaultNetworkCallback(callback);
                  // Stored only after registration succeeds, so a failed attempt leaves the field
                  // null and a later reset tries again.
                  service.netCallback = callback;
                  registered = true;
                }
              } catch (Exception e) {
                ErrorLogger.log(e, "network callback not registered: ", "XashVpnService");
              }

              // Any pending timed reconnect is cancelled first, so this path never queues the task
              // twice.
              handler.removeCallbacks(reconnect);
              if (!registered) {
                // Without a network callback the reconnect runs on a timer instead
                handler.postDelayed(reconnect, 5000L);
              }
            }
          }
        } else if (CollectionUtils.areEqual(action, ConnectedAction.INSTANCE)) {
          XashVpnService service = vpnService;
          if (service != null) {
            // Removes the network callback that the reset branch registered.
            service.unregisterNetCallback();
          }
        } else if (CollectionUtils.areEqual(action, IdleAction.INSTANCE)) {
          Connection connection = null;
          if (headlessEngine != null) {
            Context context = appContext;
            if (context != null) {
              // Kept outside the try so the catch can close whichever of host and handle were
              // opened before the failure.
              ProfileHost host = null;
              SessionHandle handle = null;
              try {
                host = new ProfileHost(context);
                handle = ActiveSession.factory.open(host, new UpdateInstaller(context), true);
                HostSetup.setup(host, context);
                DeviceInitializer.initDevice(host, context);
                ProfileVault.resetProfileVault(host);
                HostExtensions.attach(host, context);
                Connection created = new Connection(Objects.requireNonNull(host.engine.messenger), false);
                // Dispatches a message built from the current session's entrypoint setting and the
                // label alwaysOnMain.
                host.engine.dispatch(new ChannelMessage(((EngineRef) EngineSession.current().host).settings.entrypoint, "alwaysOnMain"), null);
                // Published only after every step has succeeded; the disconnect branch later
                // matches actions against this connection.
                CoreEngine.session = new EngineSession(host, handle, created, 2);
                connection = created;
              } catch (Exception e) {
                ErrorLogger.log(e, "headless engine failed: ", "AlwaysOnEngine");
                if (handle != null) {
                  handle.close();
                }
                if (host != null) {
                  host.close();
                }
              }
            }
          }

          ConnectionStateMachine machine = state;
          if (connection != null) {
            machine.connection = connection;
          } else {
            // Without a connection, the state machine finishes with reason notStarted and its
            // returned actions run through this method.
            processActions(machine.finish("notStarted", false));
          }
        } else if (action instanceof DisconnectAction) {
          if (headlessEngine != null) {
            Object target = ((DisconnectAction) action).connection;
            // getClass throws NullPointerException when the action carries no connection.
            target.getClass();
            EngineSession session = CoreEngine.session;
            if (session != null) {
              Connection current = (Connection) session.connection;
              // Tears down only when the action names the current session's connection; a
              // disconnect for any other connection is ignored.
              if (current == target) {
                // The session is cleared first, then the connection is marked closed, its handler
                // replaced, and the handle and host closed.
                CoreEngine.session = null;
                current.closed = true;
                current.channel.setMethodCallHandler(new ChannelDispatcher(2));
                ((SessionHandle) session.handle).close();
                ((ProfileHost) session.host).close();
              }
            }
          }
        } else if (action instanceof ReleaseConnectionAction) {
          mainHandler.postDelayed(new ValueTask(0, (ReleaseConnectionAction) action), 30000L);
        } else if (action instanceof FocusRequestEvent) {
          Object value = ((FocusRequestEvent) action).value;
          Connection connection;
          // Only a live Connection value is poked; other values and closed connections are
          // skipped.
          if (value instanceof Connection) {
            connection = (Connection) value;
          } else {
            connection = null;
          }

          if (connection != null && !connection.closed) {
            connection.channel.send("poke", null, null);
          }
        } else if (action instanceof ErrorEvent) {
          Object value = ((ErrorEvent) action).value;
          Connection connection;
          if (value instanceof Connection) {
            connection = (Connection) value;
          } else {
            connection = null;
          }

          // Same check as the focus request, but this sends cancel.
          if (connection != null && !connection.closed) {
            connection.channel.send("cancel", null, null);
          }
        } else if (action instanceof ConnectAction) {
          XashVpnService service = vpnService;
          if (service != null) {
            // With a running service the status goes to it; otherwise every status except
            // connected and stopped is broadcast, provided a context exists.
            service.stopWithStatus(((ConnectAction) action).value);
          } else {
            ConnectAction status = (ConnectAction) action;
            if (!status.value.equals("connected") && !status.value.equals("stopped")) {
              Context context = appContext;
              if (context != null) {
                PermissionChecker.broadcastStatus(context, status.value);
              }
            }
          }
        } else if (action instanceof FocusGrantEvent) {
          mainHandler.postDelayed(new ValueTask(1, (FocusGrantEvent) action), 240000L);
        } else {
          // Any action type not handled above, apart from RetryLater, is an error.
          if (!(action instanceof RetryLater)) {
            throw new IllegalStateFailure();
          }

          mainHandler.postDelayed(new ValueTask(2, (RetryLater) action), 5000L);
        }
      }
    } else {
      ChannelDispatcher.throwIllegalState("AlwaysOn.act off the main thread");
    }
  }

  /**
   * False until a context is set; otherwise returns the permission checker's answer for the app
   * context.
   */
  public static boolean isAlwaysOnActive() {
    Context context = appContext;
    if (context != null) {
      return PermissionChecker.isAlwaysOnActive(context, false);
    }

    return false;
  }

  static {
    state = new ConnectionStateMachine();
    mainHandler = new Handler(Looper.getMainLooper());
  }

}
