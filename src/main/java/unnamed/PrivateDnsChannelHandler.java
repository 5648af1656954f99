/*
 * Routes platform-channel method calls to one of several handlers, chosen by the kind number given
 * at construction, with host holding that handler's state object. Kind 0 queues connections for
 * always-on connect rounds, 1 is an action listener channel, 4 hands out a one-time initial entry,
 * 5 covers message notices, permissions, verification and proxy data, 7 answers private DNS
 * queries, and 8 starts a document picker. Any other kind is treated as the update channel. Each
 * branch casts host to its own type, so kind and host must be paired correctly or a
 * ClassCastException follows. onReply separately unpacks a key-event JSON reply and forwards its
 * handled flag.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import shop.xash.MainActivity;
import shop.xash.MessageOpenActivity;

/**
 * One instance serves one channel: kind picks the branch in onMethodCall and host carries the
 * matching state. onReply is used when host is itself a handler whose own host receives key-event
 * results.
 */
public final class PrivateDnsChannelHandler implements MethodCallHandler, MessageReplyHandler {
  /**
   * Values 0, 1, 4, 5, 7 and 8 have their own cases. Any other value takes the update-channel
   * branch, which expects host to be a ChannelBinding.
   */
  public final int kind;
  /**
   * Untyped state that each branch casts to a different class, so its runtime type must match
   * kind.
   */
  public final Object host;

  public PrivateDnsChannelHandler(int kind, Object host) {
    this.kind = kind;
    this.host = host;
  }

  /**
   * Serves the private DNS channel. 'name' reports the private DNS server name of qualifying
   * networks and caches it in channel.lastDnsHost, and 'openSettings' opens a settings screen.
   * Other methods are cancelled.
   */
  private final void handlePrivateDns(MethodCall call, ResultDispatcher dispatcher) {
    PrivateDnsChannel channel = (PrivateDnsChannel) host;
    Activity activity = channel.activity;
    switch (call.method) {
      case "name": {
        Object dnsName = null;
        // Below API 28 the name stays null, because LinkProperties only exposes the private DNS
        // server name from that level.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.P) {
          ConnectivityManager connectivityManager = activity.getSystemService(ConnectivityManager.class);
          // Without a connectivity service, the host cached by an earlier lookup is returned
          // unchanged.
          if (connectivityManager == null) {
            dnsName = channel.lastDnsHost;
          } else {
            Network[] networks = connectivityManager.getAllNetworks();
            // link properties of every network that has all required capabilities
            ArrayList<LinkProperties> links = new ArrayList<>();
            for (Network network : networks) {
              NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
              LinkProperties linkProperties = null;
              if (capabilities != null) {
                boolean hasAll = true;
                // Only the first four entries of physicalCapabilities are tested. A network
                // missing any of them is skipped, as is one whose capabilities or link properties
                // come back null.
                for (int i = 0; i < 4; i++) {
                  if (!capabilities.hasCapability(PrivateDnsChannel.physicalCapabilities[i])) {
                    hasAll = false;
                    break;
                  }
                }
                if (hasAll) {
                  linkProperties = connectivityManager.getLinkProperties(network);
                }
              }
              if (linkProperties != null) {
                links.add(linkProperties);
              }
            }
            // One name slot per qualifying network, in the order getAllNetworks returned them.
            ArrayList<String> names = new ArrayList<>(CollectionCapacity.sizeOrDefault(links, 10));
            for (LinkProperties properties : links) {
              String privateDnsServerName = properties.getPrivateDnsServerName();
              // Blank names are normalized to null, so they count as no private DNS rather than as
              // a host.
              if (privateDnsServerName == null || StringJoiner.isBlank(privateDnsServerName)) {
                privateDnsServerName = null;
              }
              names.add(privateDnsServerName);
            }
            String lastDnsHost = channel.lastDnsHost;
            // With no qualifying network the cached host is kept and returned. With at least one,
            // the cache is overwritten even when every name is null, so a single network without
            // private DNS yields null.
            if (!names.isEmpty()) {
              // first network that reports a private DNS host, or none
              String firstName = null;
              for (String name : names) {
                if (name != null) {
                  firstName = name;
                  break;
                }
              }
              lastDnsHost = firstName;
            }
            dnsName = lastDnsHost;
            // Stored so the next call can fall back to it when no network qualifies or the service
            // is missing.
            channel.lastDnsHost = lastDnsHost;
          }
        }
        // On devices below API 28 this is always null.
        dispatcher.onSuccess(dnsName);
        return;
      }
      case "openSettings": {
        boolean opened = false;
        try {
          // The nested try falls back to the general settings screen only when the wireless screen
          // has no activity. Any other failure, including one from the fallback, is logged and
          // reported as false.
          try {
            activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
          } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent("android.settings.SETTINGS"));
          }
          // Reached only when one of the two startActivity calls returned normally.
          opened = true;
        } catch (Exception e) {
          ErrorLogger.log(e, "settings not opened: ", "PrivateDnsChannel");
        }
        dispatcher.onSuccess(opened);
        return;
      }
      default:
        dispatcher.onCancel();
    }
  }

  @Override
  public void onMethodCall(MethodCall call, ResultDispatcher dispatcher) {
    switch (kind) {
      case 0: {
        // Once the connection is closed, every method answers without touching shared state:
        // 'take' gets false and the rest get null.
        Connection client = (Connection) host;
        // Default for processActions when no transition applies, so it then receives an empty
        // list.
        List events = EmptyList.INSTANCE;
        String method = call.method;
        if (client.closed) {
          dispatcher.onSuccess(method.equals("take") ? Boolean.FALSE : null);
          return;
        }
        switch (method) {
          case "enter": {
            // Ineligible clients get null without anything being queued or processed.
            if (client.eligible) {
              ConnectionStateMachine state = AlwaysOnController.state;
              // When add returns false, events stays empty and processActions has nothing to run.
              if (state.queue.add(client)) {
                // The actions from takePendingDisconnect come first, ahead of anything this
                // transition adds.
                ArrayList next = new ArrayList<>(state.takePendingDisconnect());
                // A pending handoff is settled first: its client gets a release event, and unless
                // a connect is in progress a new round opens at once. Example: round 3 becomes 4
                // and FocusGrantEvent(4) is queued.
                if (state.connected) {
                  // The current connection, if any, is disconnected and the connected state
                  // cleared before deciding whether a new round opens.
                  Connection handoff = state.connection;
                  if (handoff != null) {
                    next.add(new DisconnectAction(handoff));
                  }
                  state.connected = false;
                  state.connection = null;
                  if (state.active) {
                    // When retrying, only pendingValue is cleared and no new round or
                    // FocusGrantEvent is produced here.
                    if (state.retrying) {
                      state.pendingValue = null;
                    } else {
                      state.starting = true;
                      state.pendingValue = null;
                      int round = ++state.generation;
                      next.add(new FocusGrantEvent(round));
                    }
                  }
                } else if (state.active && !state.starting && state.pendingValue == null
                    && !state.retrying && !state.stopped) {
                  // Reached when no connection is up and the machine is idle: active, no start in
                  // progress, no pending client, not retrying and not stopped.
                  state.starting = true;
                  state.pendingValue = null;
                  int round = ++state.generation;
                  next.add(new FocusGrantEvent(round));
                }
                // Whenever a start is in progress, whether just opened or earlier, the joining
                // client gets a FocusRequestEvent. For example, a second client entering during
                // round 4 gets only FocusRequestEvent, because the idle test above fails while
                // starting is true.
                if (state.active && state.starting) {
                  next.add(new FocusRequestEvent(client));
                }
                events = next;
              }
              AlwaysOnController.processActions(events);
            }
            // 'enter' always answers null, whether or not the client was eligible or added.
            dispatcher.onSuccess(null);
            return;
          }
          case "take": {
            ConnectionStateMachine state = AlwaysOnController.state;
            boolean taken;
            // The first client to call 'take' during a start becomes pendingValue and ends the
            // starting phase. Later callers get false until a new round sets starting again.
            if (state.active && state.starting) {
              state.starting = false;
              state.pendingValue = client;
              taken = true;
            } else {
              taken = false;
            }
            dispatcher.onSuccess(taken);
            return;
          }
          case "report": {
            // A missing outcome is treated as 'failed', which takes the default branch and
            // finishes under that text.
            String outcome = (String) call.argument("outcome");
            if (outcome == null) {
              outcome = "failed";
            }
            ConnectionStateMachine state = AlwaysOnController.state;
            Context appContext = AlwaysOnController.appContext;
            boolean networkAvailable = appContext != null
                && PermissionChecker.hasActiveNetwork(appContext, false);
            // A report from the stale connection only clears the stale slot and disconnects that
            // client; its outcome is ignored.
            if (client != state.staleConnection) {
              // Only the client holding the pending slot may settle the round. Reports from any
              // other client leave events empty.
              if (state.active && client == state.pendingValue) {
                state.pendingValue = null;
                state.retrying = false;
                // 'connected' and 'alreadyUp' both finish as connected, 'noNetwork' retries with
                // the current network availability, and any other outcome finishes under its own
                // name.
                switch (outcome) {
                  case "stopped":
                    events = state.finish("stopped", false);
                    break;
                  case "noNetwork":
                    events = state.retry(networkAvailable);
                    break;
                  case "connected":
                  case "alreadyUp":
                    events = state.finish("connected", false);
                    break;
                  default:
                    events = state.finish(outcome, false);
                    break;
                }
              }
            } else {
              state.staleConnection = null;
              events = CollectionUtils.listOf(new DisconnectAction(client));
            }
            // Runs even when no branch produced actions, in which case the list is empty.
            AlwaysOnController.processActions(events);
            dispatcher.onSuccess(null);
            return;
          }
          default:
            dispatcher.onCancel();
        }
        return;
      }
      case 1: {
        ActionChannel actions = (ActionChannel) host;
        // A detached channel answers null to every method without touching the shared listener.
        if (actions.detached) {
          dispatcher.onSuccess(null);
          return;
        }
        SuccessCallback listener = actions.listener;
        switch (call.method) {
          case "unlisten": {
            // The global listener is cleared only if it is still this channel's, so a listener
            // registered later by another channel survives.
            if (ObjectIds.actionListener == listener) {
              ObjectIds.actionListener = null;
            }
            dispatcher.onSuccess(null);
            return;
          }
          case "listen": {
            // Registering also flushes an action that arrived while nobody listened. The slot is
            // cleared before delivery, so the action goes out once.
            ObjectIds.actionListener = listener;
            String pending = ObjectIds.pendingAction;
            ObjectIds.pendingAction = null;
            if (pending != null) {
              listener.deliver(pending);
            }
            dispatcher.onSuccess(null);
            return;
          }
          case "takeAction": {
            // Polls the pending action without a listener and consumes it, so a second call
            // returns null.
            String pending = ObjectIds.pendingAction;
            ObjectIds.pendingAction = null;
            dispatcher.onSuccess(pending);
            return;
          }
          default:
            dispatcher.onCancel();
        }
        return;
      }
      case 7: {
        handlePrivateDns(call, dispatcher);
        return;
      }
      case 4: {
        TakeInitialState state = (TakeInitialState) host;
        switch (call.method) {
          // Only 'takeInitial' is served; anything else is cancelled before the state is read.
          case "takeInitial": break;
          default:
            dispatcher.onCancel();
            return;
        }
        PendingEntry entry = null;
        // The entry is handed out at most once. taken flips to true the first time condition
        // yields true, and source is read then. Earlier calls while condition is false, and every
        // later call, get null.
        if (!state.taken && ((Boolean) state.condition.get())) {
          state.taken = true;
          entry = (PendingEntry) state.source.get();
        }
        dispatcher.onSuccess(entry != null ? ProtocolLinks.ackTooLarge(entry) : null);
        return;
      }
      case 5: {
        Channel holder = (Channel) host;
        // Delegated holders hand every method to Channel.handle instead of this switch.
        if (holder.delegated) {
          Channel.handle(call, dispatcher);
          return;
        }
        switch (call.method) {
          case "finish": {
            // The reply goes out first. finishAction is then posted to the main handler, and only
            // for an unattached holder.
            dispatcher.onSuccess(null);
            if (!holder.attached) {
              WindowHold.mainHandler().post(new PostedRunnable(holder.finishAction, 0));
            }
            return;
          }
          case "listen": {
            // Only attached holders register, and they also flush any pending action. An
            // unattached holder gets null and leaves NotificationStore untouched.
            if (holder.attached) {
              NotificationStore.listener = holder.listener;
              String pending = NotificationStore.pendingAction;
              NotificationStore.pendingAction = null;
              if (pending != null) holder.listener.deliver(pending);
            }
            dispatcher.onSuccess(null);
            return;
          }
          case "unlisten": {
            if (NotificationStore.listener == holder.listener) NotificationStore.listener = null;
            dispatcher.onSuccess(null);
            return;
          }
          case "takeOpen": {
            String pending = null;
            // Unattached holders always get null and leave the pending action in place for others.
            if (holder.attached) {
              pending = NotificationStore.pendingAction;
              NotificationStore.pendingAction = null;
            }
            dispatcher.onSuccess(pending);
            return;
          }
          case "enter": {
            // Unattached holders are admitted at once. An attached holder gets true immediately if
            // it already owns slots.third, or if the slot is free and nobody is queued, so queued
            // holders are not overtaken.
            if (!holder.attached) {
              dispatcher.onSuccess(Boolean.TRUE);
              return;
            }
            Slots slots = WindowHold.state;
            PendingResult callback = new PendingResult(dispatcher, 0);
            ActionQueue queue = (ActionQueue) slots.second;
            if (slots.third == holder || (slots.third == null && queue.isEmpty())) {
              slots.third = holder;
              callback.deliver(Boolean.TRUE);
            } else {
              // Otherwise the holder waits in the queue. A task referencing the queued entry is
              // posted to run 90,000 ms later, and the result is delivered through callback rather
              // than directly.
              QueuedAction queued = new QueuedAction(holder, callback);
              queue.addLast(queued);
              WindowHold.mainHandler().postDelayed(new PostedRunnable(
                new SwitchTask(4, slots, queued), 1), 90_000L);
            }
            return;
          }
          case "leave": {
            if (holder.attached) {
              Slots slots = WindowHold.state;
              // Leaving resets the slots only when this holder owns slots.third. Anyone else just
              // gets null.
              if (slots.third == holder) slots.reset();
            }
            dispatcher.onSuccess(null);
            return;
          }
          case "checkSellerNotificationPermission": {
            // The answer is null when not attached or not on MainActivity. Otherwise it is
            // 'granted', else 'requestPermission' or 'openSettings' depending on
            // shouldAskNotificationPermission(false).
            boolean resumed = holder.attached && holder.context instanceof MainActivity;
            String answer = null;
            if (resumed) {
              MainActivity activity = (MainActivity) holder.context;
              if (PermissionChecker.isPermissionGranted(activity)) answer = "granted";
              else answer = activity.shouldAskNotificationPermission(false) ? "requestPermission" : "openSettings";
            }
            dispatcher.onSuccess(answer);
            return;
          }
          case "requestSellerNotificationPermission":
          case "offerSellerNotificationPermission": {
            if (!holder.attached || !(holder.context instanceof MainActivity)) {
              dispatcher.onSuccess(Boolean.FALSE);
              return;
            }
            MainActivity activity = (MainActivity) holder.context;
            SuccessCallback callback = new SuccessCallback(1, dispatcher, ReplyCallback.class, "success", "success(Ljava/lang/Object;)V", 0, 0, 2);
            // The offer variant passes true to shouldAskNotificationPermission and the request
            // variant false; both share the rest of the flow.
            boolean first = call.method.equals("offerSellerNotificationPermission");
            // Answers false unless the activity is at least RESUMED and no permission callback or
            // pending config is outstanding, so only one request runs at a time.
            if (activity.lifecycleRegistry.state.compareTo(LifecycleState.RESUMED) < 0
                || activity.permissionCallback != null || activity.pendingConfig != null) {
              callback.deliver(Boolean.FALSE);
              return;
            }
            // When the activity says not to ask, the current grant state is answered instead of
            // prompting.
            if (!activity.shouldAskNotificationPermission(first)) {
              callback.deliver(PermissionChecker.isPermissionGranted(activity));
              return;
            }
            // The callback is stored on the activity before the request starts, under request code
            // 1003. The asked flag is saved in the activity's preferences only after
            // requestPermissions returns.
            activity.permissionCallback = callback;
            try {
              activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1003);
              activity.getPreferences(0).edit().putBoolean("notificationPermissionAsked", true).apply();
            } catch (RuntimeException e) {
              // If the request throws, the stored callback is taken back and answered false, so
              // the call still gets an answer.
              SuccessCallback pending = activity.permissionCallback;
              activity.permissionCallback = null;
              if (pending != null) pending.deliver(Boolean.FALSE);
            }
            return;
          }
          case "openSellerNotificationSettings": {
            // Three screens are tried in order, stopping at the first that starts. On API 26 and
            // up, the seller channel's settings open when app notifications are on but that
            // channel is switched off, then the app notification settings. Last comes the app
            // details screen.
            boolean opened = false;
            if (holder.attached && holder.context instanceof MainActivity) {
              MainActivity activity = (MainActivity) holder.context;
              if (activity.lifecycleRegistry.state.compareTo(LifecycleState.RESUMED) >= 0) {
                String packageName = activity.getPackageName();
                int sdk = Build.VERSION.SDK_INT;
                // Set true up front and cleared only if the final app details screen also fails to
                // start.
                opened = true;
                // Each break settings skips the remaining fallbacks once a screen has started.
                settings: {
                  if (sdk >= Build.VERSION_CODES.O) {
                    if (new NotificationPermissionChecker(activity).manager.areNotificationsEnabled()) {
                      NotificationManager manager = activity.getSystemService(NotificationManager.class);
                      if (manager != null) {
                        NotificationChannel sellerChannel = manager.getNotificationChannel("xash.messages.seller");
                        if (sellerChannel != null && sellerChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                          Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                            .putExtra("android.provider.extra.APP_PACKAGE", packageName)
                            .putExtra("android.provider.extra.CHANNEL_ID", "xash.messages.seller");
                          try {
                            activity.startActivity(intent);
                            break settings;
                          } catch (RuntimeException e) {
                            // fall back to the app's notification settings
                          }
                        }
                      }
                    }
                    Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                      .putExtra("android.provider.extra.APP_PACKAGE", packageName);
                    try {
                      activity.startActivity(intent);
                      break settings;
                    } catch (RuntimeException e) {
                      // fall back to the app details screen
                    }
                  }
                  Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.fromParts("package", packageName, null));
                  try {
                    activity.startActivity(intent);
                  } catch (RuntimeException e) {
                    opened = false;
                  }
                }
              }
            }
            // False when not attached, not on MainActivity, not resumed, or when every screen
            // failed.
            dispatcher.onSuccess(opened);
            return;
          }
          case "notify": {
            // When not attached, posting is refused while WindowHold.state.first (the open
            // windows) is non-empty.
            if (!holder.attached && !((ArrayList) WindowHold.state.first).isEmpty()) {
              dispatcher.onSuccess(Boolean.FALSE);
              return;
            }
            // An argument of the wrong type counts as missing, just like an absent one.
            String id = call.argument("id") instanceof String
              ? (String) call.argument("id") : null;
            String category = call.argument("category") instanceof String
              ? (String) call.argument("category") : null;
            String title = call.argument("title") instanceof String
              ? (String) call.argument("title") : null;
            String text = call.argument("text") instanceof String
              ? (String) call.argument("text") : null;
            // id must fully match NotificationStore.idFormat, category must be one of the three
            // names, and title and text must be non-empty. Failing any of these answers false
            // without posting.
            if (id != null && NotificationStore.idFormat.pattern.matcher(id).matches()
                && category != null
                && Lists.listOf(new String[]{"important", "news", "seller"}).contains(category)
                && title != null && !title.isEmpty()
                && text != null && !text.isEmpty()) {
              Context context = holder.context;
              String channelId = "xash.messages.seller";
              boolean knownCategory = true;
              // Maps the category to its channel id; the seller id is the starting value.
              switch (category) {
                case "news":
                  channelId = "xash.messages.news";
                  break;
                case "important":
                  channelId = "xash.messages.important";
                  break;
                case "seller":
                  break;
                default:
                  knownCategory = false;
              }
              boolean shown = false;
              if (knownCategory) {
                try {
                  int sdk = Build.VERSION.SDK_INT;
                  // Below API 33 no runtime grant is needed. Without the grant, manager stays null
                  // and shown stays false.
                  boolean granted = sdk < Build.VERSION_CODES.TIRAMISU
                    || context.checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                        == android.content.pm.PackageManager.PERMISSION_GRANTED;
                  NotificationManager manager = granted
                    ? context.getSystemService(NotificationManager.class) : null;
                  if (manager != null) {
                    // every message channel exists before anything is posted
                    if (sdk >= Build.VERSION_CODES.O) {
                      ChannelFactory.ensureInitialized();
                      manager.createNotificationChannel(ChannelFactory.createImportantChannel());
                      ChannelFactory.ensureInitialized();
                      manager.createNotificationChannel(ChannelFactory.createNewsChannel());
                      ChannelFactory.ensureInitialized();
                      manager.createNotificationChannel(ChannelFactory.createSellerChannel());
                    }
                    // If notifications are disabled for the whole app, nothing is posted and false
                    // is returned.
                    if (new NotificationPermissionChecker(context).manager.areNotificationsEnabled()) {
                      // a channel the user switched off shows nothing
                      NotificationChannel notificationChannel;
                      boolean silenced = sdk >= Build.VERSION_CODES.O
                        && (notificationChannel = manager.getNotificationChannel(channelId)) != null
                        && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE;
                      if (!silenced) {
                        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an
                        // Activity. The message id in the data URI and request code
                        // keeps one PendingIntent per message.
                        Intent appIntent = new Intent(context, MessageOpenActivity.class)
                          .setData(Uri.fromParts("xash-message", id, null))
                          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent operation = PendingIntent.getActivity(
                          context, id.hashCode(), appIntent, PendingIntent.FLAG_IMMUTABLE);
                        NotificationBuilder builder = new NotificationBuilder(context, channelId);
                        // Title, text and the expanded big text are each passed through
                        // limitLength.
                        builder.contentTitle = NotificationBuilder.limitLength(title);
                        builder.contentText = NotificationBuilder.limitLength(text);
                        MethodCall style = new MethodCall(20, false);
                        style.bigText = NotificationBuilder.limitLength(text);
                        builder.setStyle(style);
                        builder.notification.icon = android.R.drawable.ic_lock_lock;
                        builder.contentIntent = operation;
                        builder.setFlag(16, true);
                        builder.setFlag(8, true);
                        // Before API 26 there are no channels, so the important category raises
                        // priority on the builder instead.
                        if (sdk < Build.VERSION_CODES.O
                            && channelId.equals("xash.messages.important")) {
                          builder.raisePriority();
                        }
                        Notification notice = builder.build();
                        // one tagged slot per message id
                        manager.notify("msg:" + id, 5, notice);
                        shown = true;
                      }
                    }
                  }
                } catch (Exception e) {
                  // Any failure while posting is logged and reported as false.
                  ErrorLogger.log(e, "not shown: ", "MessageNotice");
                }
              }
              dispatcher.onSuccess(shown);
              return;
            }
            dispatcher.onSuccess(Boolean.FALSE);
            return;
          }
          case "verify": {
            byte[] file = call.argument("file") instanceof byte[]
              ? (byte[]) call.argument("file") : null;
            byte[] sig = call.argument("sig") instanceof byte[]
              ? (byte[]) call.argument("sig") : null;
            // Non-string entries of retired are dropped, and a missing list becomes the empty
            // list.
            List<?> rawRetired = call.argument("retired") instanceof List
              ? (List<?>) call.argument("retired") : null;
            List<Object> retired = null;
            if (rawRetired != null) {
              retired = new ArrayList<>();
              for (Object item : rawRetired) {
                if (item instanceof String) retired.add(item);
              }
            }
            Object retiredIds = retired == null ? EmptyList.INSTANCE : retired;
            // Verification runs on MessageExecutors.executor, and the dispatcher is handed to
            // ChannelTask. A missing file or signature fails at once with 'verifierUnavailable'.
            if (file != null && sig != null) {
              MessageExecutors.executor.execute(new ChannelTask(file, sig, retiredIds, dispatcher, 3));
              return;
            }
            dispatcher.onError("verifierUnavailable", null, null);
            return;
          }
          case "proxy": {
            // Returns the current proxy's port and token, the token under the key 'password', or
            // null when no proxy is in the snapshot.
            LocalProxyArgs config = CoreEngine.snapshot.proxy;
            Map map;
            if (config != null) {
              Pair[] pairs = new Pair[2];
              pairs[0] = new Pair("port", config.port);
              pairs[1] = new Pair("password", config.token);
              map = MapCapacity.mapOf(pairs);
            } else {
              map = null;
            }
            dispatcher.onSuccess(map);
            return;
          }
          case "cancelAllExcept": {
            List<?> keepIds = call.argument("ids") instanceof List ? (List<?>) call.argument("ids") : null;
            // As with notify, an unattached holder acts only while WindowHold.state.first is
            // empty. Otherwise nothing is cancelled, though null is still returned.
            if (keepIds != null && (holder.attached || ((ArrayList) WindowHold.state.first).isEmpty())) {
              Context context = holder.context;
              List<String> keep = new ArrayList<>();
              // Non-string ids are ignored.
              for (Object id : keepIds) if (id instanceof String) keep.add((String) id);
              Set<String> keepSet = ListOps.toSet(keep);
              try {
                NotificationManager manager =
                  context.getSystemService(NotificationManager.class);
                if (manager != null) {
                  // cancel the message notices whose id is not kept
                  StatusBarNotification[] active = manager.getActiveNotifications();
                  for (StatusBarNotification notice : active) {
                    String tag = notice.getTag();
                    // Only notices posted by notify match, meaning id 5 with a 'msg:' tag. The
                    // part after the prefix is looked up in the kept set, so tag 'msg:a1' is
                    // cancelled unless 'a1' is among the ids.
                    if (tag != null && notice.getId() == 5 && tag.startsWith("msg:")
                        && !keepSet.contains(tag.startsWith("msg:")
                            ? tag.substring("msg:".length()) : tag)) {
                      manager.cancel(tag, 5);
                    }
                  }
                }
              } catch (Exception e) {
                // A failure stops the cancelling loop; it is logged, and the call still answers
                // null.
                ErrorLogger.log(e, "not cancelled: ", "MessageNotice");
              }
            }
            dispatcher.onSuccess(null);
            return;
          }
          default:
            dispatcher.onCancel();
        }
        return;
      }
      case 8: {
        FilePickerState state = (FilePickerState) host;
        switch (call.method) {
          case "pick": {
            // Only one pick may be pending at a time; a second pick while a callback is set is
            // rejected with 'busy'.
            if (state.callback != null) {
              dispatcher.onError("busy", null, null);
              return;
            }
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT")
              .addCategory("android.intent.category.OPENABLE")
              .setType("*/*");
            // the pending result is registered before the picker starts
            state.callback = dispatcher;
            try {
              // Uses request code 1003 on state.context.
              state.context.startActivityForResult(intent, 1003);
            } catch (Exception e) {
              // If the picker cannot start, the callback is cleared again so later picks are not
              // blocked, and the error is 'readFailed'.
              state.callback = null;
              dispatcher.onError("readFailed", null, null);
            }
            return;
          }
          default:
            dispatcher.onCancel();
        }
        return;
      }
      default: {
        // host must be a ChannelBinding whose target is the UpdateChannel. confirm is the shared
        // confirmation state read by showConfirm and reset by install.
        UpdateChannel state = (UpdateChannel) ((ChannelBinding) host).target;
        NetworkState confirm = Updates.confirmStore;
        Activity activity = (Activity) state.activity;
        switch (call.method) {
          case "verify": {
            byte[] manifest = call.argument("manifest") instanceof byte[]
              ? (byte[]) call.argument("manifest") : null;
            byte[] sig = call.argument("sig") instanceof byte[]
              ? (byte[]) call.argument("sig") : null;
            List<Object> rawRetired = call.argument("retired") instanceof List
              ? (List<Object>) call.argument("retired") : null;
            List<String> retired = null;
            if (rawRetired != null) {
              retired = new ArrayList<>();
              for (Object item : rawRetired) {
                if (item instanceof String) retired.add((String) item);
              }
            }
            // Non-string entries are dropped above, and a missing list becomes empty.
            if (retired == null) retired = EmptyList.INSTANCE;
            if (manifest == null || sig == null) {
              dispatcher.onError("verifierUnavailable", null, null);
              return;
            }
            // The manifest and signature are checked on AppExecutors.executor. The dispatcher is
            // wrapped in a CallbackDispatcher of kind 0 for the task.
            AppExecutors.executor.execute(new ChannelTask(
              manifest, sig, retired, state, new CallbackDispatcher(0, dispatcher)));
            return;
          }
          case "canInstall": {
            boolean can = false;
            // Below API 26 true is answered without asking the package manager. From API 26
            // canRequestPackageInstalls decides, and a failure is logged and answers false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
              can = true;
            } else {
              try {
                can = activity.getPackageManager().canRequestPackageInstalls();
              } catch (Exception e) {
                ErrorLogger.log(e, "install permission unknown: ", "UpdateChannel");
              }
            }
            dispatcher.onSuccess(can);
            return;
          }
          case "takeStatus": {
            // The status is consumed, so a second call returns null until a new status is set.
            String status = UpdateStatus.current;
            UpdateStatus.current = null;
            dispatcher.onSuccess(status);
            return;
          }
          case "showConfirm": {
            Reference ref = ActivityTracker.currentActivity;
            Activity current = ref != null ? (Activity) ref.get() : null;
            // True only while a session is waiting, the prompt was not dismissed, and the current
            // activity shows the confirmation.
            dispatcher.onSuccess((Integer) confirm.network != null
              && !confirm.validated
              && Updates.showConfirm(current));
            return;
          }
          case "openInstallSettings": {
            boolean opened = false;
            // Only from API 26 is the per-app install-sources screen used; below it nothing opens
            // and false is returned. A missing screen falls back to app details, and other
            // failures are logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              Uri uri = Uri.parse("package:" + activity.getPackageName());
              try {
                try {
                  activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri));
                } catch (ActivityNotFoundException e) {
                  activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
                }
                opened = true;
              } catch (Exception e) {
                ErrorLogger.log(e, "settings not opened: ", "UpdateChannel");
              }
            }
            dispatcher.onSuccess(opened);
            return;
          }
          case "abis": {
            // Answers supported ABIs, SDK level and a manufacturer flag, which is a
            // case-insensitive match and false when the manufacturer is null.
            List abis = Lists.listOf(Build.SUPPORTED_ABIS);
            boolean samsung = Build.MANUFACTURER == null ? false
              : Build.MANUFACTURER.equalsIgnoreCase("samsung");
            Pair[] pairs = new Pair[3];
            pairs[0] = new Pair("abis", abis);
            pairs[1] = new Pair("sdkInt", Build.VERSION.SDK_INT);
            pairs[2] = new Pair("samsung", samsung);
            dispatcher.onSuccess(MapCapacity.mapOf(pairs));
            return;
          }
          case "debugStatus": {
            call.argument("code");
            // 'debugStatus' answers false.
            dispatcher.onSuccess(Boolean.FALSE);
            return;
          }
          case "install": {
            String downloadPath = call.argument("path") instanceof String
              ? (String) call.argument("path") : null;
            // size accepts any Number and is converted with longValue, so a 32-bit integer from
            // the channel is accepted too.
            Long size = call.argument("size") instanceof Number
              ? ((Number) call.argument("size")).longValue() : null;
            String sha256 = call.argument("sha256") instanceof String
              ? (String) call.argument("sha256") : null;
            Boolean wasConnected = call.argument("wasConnected") instanceof Boolean
              ? (Boolean) call.argument("wasConnected") : null;
            // A missing path answers 'badPath'. A missing size, sha256 or wasConnected answers
            // 'failed'.
            if (downloadPath == null) {
              dispatcher.onError("badPath", null, null);
              return;
            }
            if (size == null || sha256 == null || wasConnected == null) {
              dispatcher.onError("failed", null, null);
              return;
            }
            CallbackDispatcher callback = new CallbackDispatcher(1, dispatcher);
            // a new install drops the previous status and confirmation
            UpdateStatus.current = null;
            Updates.confirmIntent = null;
            // Clearing network and both flags makes showConfirm answer false until a new
            // confirmation is recorded.
            confirm.network = null;
            confirm.metered = false;
            confirm.validated = false;
            // clear any stale update confirmation notice
            try {
              Context context = activity;
              NotificationManager manager = context.getSystemService(NotificationManager.class);
              if (manager != null) manager.cancel(4);
            } catch (Exception e) {
              ErrorLogger.log(e, "confirm not cancelled: ", "UpdateNotice");
            }
            UpdateInstaller engine = new UpdateInstaller(Objects.requireNonNull(activity.getApplicationContext()));
            // InstallFlags.installing admits one install at a time. compareAndSet succeeds only
            // while it is false, and a concurrent call gets 'busy' through the callback.
            if (!InstallFlags.installing.compareAndSet(false, true)) {
              callback.invoke(null, "busy");
              return;
            }
            // The install runs on InstallFlags.executor and reports through callback instead of
            // the dispatcher.
            InstallFlags.executor.execute(new UpdateInstallTask(
              engine, downloadPath, size, sha256, wasConnected, callback));
            return;
          }
          default:
            dispatcher.onCancel();
        }
        return;
      }
    }
  }

  /**
   * Completes a key-event reply. host is another handler whose own host receives the handled flag;
   * a null reply counts as unhandled.
   */
  @Override
  public void onReply(Object reply) {
    PrivateDnsChannelHandler state = (PrivateDnsChannelHandler) host;
    // A reply without a valid handled flag leaves the event unhandled.
    boolean handled = false;
    if (reply != null) {
      try {
        // getBoolean throws when 'handled' is missing or not convertible to a boolean. That is
        // logged, and false is kept.
        handled = ((JSONObject) reply).getBoolean("handled");
      } catch (JSONException e) {
        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
      }
    }
    ((KeyEventHandledCallback) state.host).onHandled(handled);
  }
}
