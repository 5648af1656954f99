/*
 * Handles named method calls by switching on the method name and answering through the
 * ResultDispatcher: VPN consent check, stop, health check, server preference, config swap, status
 * query and start. A shared AtomicBoolean marks the handler as detached, and while it is set most
 * calls refuse or do nothing but still reply. Stop goes to the VPN service as an intent and start
 * goes through ContextProvider.startVpn. Health check and swap instead reach the running service
 * through objects published in AlwaysOnPrefs and read under its lock. Unknown names end in
 * onCancel.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import shop.xash.XashVpnService;

public final class VpnMethodHandler implements MethodCallHandler {
   /**
    * The field types depend on how the instance was built: onMethodCall casts them to the detached
    * flag and a ContextProvider, while the instance read from AlwaysOnPrefs.handler has them cast
    * to the service and its tunnel descriptor.
    */
   public final Object first;
   public final Object second;
   /**
    * While handling calls, this decides whether stop is skipped when detached; on the published
    * running instance it is passed on to SwapEngineTask.
    */
   public final boolean flag;

   public VpnMethodHandler(Object first, Object second, boolean flag) {
      this.first = first;
      this.second = second;
      this.flag = flag;
   }

   @Override
   public void onMethodCall(MethodCall call, ResultDispatcher result) {
      // These casts throw ClassCastException if the instance was built with other types.
      AtomicBoolean detached = (AtomicBoolean)this.first;
      ContextProvider contextProvider = (ContextProvider)this.second;
      boolean ignoreStopWhenDetached = this.flag;
      String method = call.method;
      switch(method) {
         case "isPrepared":
            {
               boolean prepared = false;
               // VpnService.prepare returns null once the app already holds VPN consent, and
               // otherwise returns an intent for asking the user.
               if (VpnService.prepare(contextProvider.getContext()) == null) {
                  prepared = true;
               }

               result.onSuccess(prepared);
               return;
            }
         case "stop":
            {
               // Stop is answered without action only when the handler is detached and the flag is
               // set; a detached handler with the flag false still sends the stop intent.
               if (detached.get()) {
                  if (ignoreStopWhenDetached) {
                     result.onSuccess(null);
                     return;
                  }
               }

               // Null or non-map arguments count as no options, so restart stays false.
               Map args = null;
               Object arguments = call.arguments;
               if (arguments instanceof Map) {
                  args = (Map)arguments;
               }

               boolean restart = false;
               if (args != null) {
                  // Only a value equal to Boolean.TRUE enables restart; a missing key or the
                  // string "true" does not.
                  restart = CollectionUtils.areEqual(args.get("restart"), Boolean.TRUE);
               }

               Long restartToken;
               if (restart) {
                  // Each restart bumps the shared counter and records it as the current value; for
                  // example, counter 4 becomes 5, and 5 is both put in the intent and returned to
                  // the caller.
                  long token = PermissionChecker.tokenHolder.counter + 1L;
                  PermissionChecker.tokenHolder.counter = token;
                  PermissionChecker.tokenHolder.value = token;
                  restartToken = token;
               } else {
                  restartToken = null;
               }

               Context context = contextProvider.getContext();
               Intent intent = new Intent(contextProvider.getContext(), XashVpnService.class);
               // The restart extra is always set, while restart_token is added only when
               // restarting.
               intent = intent.setAction("shop.xash.STOP");
               Intent stopIntent = intent.putExtra("restart", restart);
               if (restartToken != null) {
                  stopIntent.putExtra("restart_token", restartToken.longValue());
               }

               ObjectIds.startService(context, stopIntent);
               // The caller receives the token, or null when this is not a restart.
               result.onSuccess(restartToken);
               return;
            }
         case "healthCheck":
            {
               // A detached handler skips the check but still replies with success.
               if (!detached.get()) {
                  ServiceHolder holder;
                  // Reading the holder under AlwaysOnPrefs.lock means the service and descriptor
                  // come from the same published pair.
                  synchronized(AlwaysOnPrefs.lock) {
                     holder = AlwaysOnPrefs.serviceHolder;
                  }

                  if (holder != null) {
                     XashVpnService service = holder.service;
                     ParcelFileDescriptor pfd = holder.pfd;
                     // The task runs on the service's main handler thread with argument 1, whereas
                     // swap posts it with 0.
                     service.mainHandler.post(new HealthCheckTask(service, pfd, 1));
                  }
               }

               result.onSuccess(null);
               return;
            }
         case "setOtherServer":
            {
               // A missing value leaves the preference unchanged, and a non-Boolean value throws
               // ClassCastException.
               Boolean value = (Boolean)call.argument("value");
               if (!detached.get() && value != null) {
                  CollectionUtils.preferOtherServer = value;
               }

               result.onSuccess(null);
               return;
            }
         case "swap":
            {
               // Swap reports every outcome as a success value holding a string code, never
               // through onError.
               String config = (String)call.argument("config");
               String labelArg = (String)call.argument("label");
               String label;
               if (labelArg == null) {
                  label = "";
               } else {
                  label = labelArg;
               }

               List checkTags = (List)call.argument("checkTags");
               if (checkTags == null) {
                  checkTags = EmptyList.INSTANCE;
               }

               Object serverArg = call.argument("server");
               Map serverMap = null;
               if (serverArg instanceof Map) {
                  serverMap = (Map)serverArg;
               }

               TunnelServerRef server = null;
               // A server reference is built only when both entries are strings and
               // StringJoiner.isBlank rejects neither of them; for example, an Integer serverName
               // leaves server null.
               if (serverMap != null) {
                  Object subscriptionId = serverMap.get("subscriptionId");
                  Object serverName = serverMap.get("serverName");
                  if (subscriptionId instanceof String && !StringJoiner.isBlank((CharSequence)subscriptionId)
                        && serverName instanceof String && !StringJoiner.isBlank((CharSequence)serverName)) {
                     server = new TunnelServerRef((String)subscriptionId, (String)serverName);
                  }
               }

               // Config is checked before the detached flag, so a detached call without config
               // answers engineFailure:swap.
               if (config == null) {
                  result.onSuccess("engineFailure:swap");
                  return;
               }

               if (detached.get()) {
                  result.onSuccess("swapRefused:notRunning");
                  return;
               }

               // Refusals from here on go through the PendingResult wrapper, which SwapEngineTask
               // also receives for the final answer.
               PendingResult pending = new PendingResult(result, 2);
               VpnMethodHandler running;
               // The published running handler is read under the lock, and its fields are then
               // used as the service, the descriptor and the swap flag.
               synchronized(AlwaysOnPrefs.lock) {
                  running = AlwaysOnPrefs.handler;
               }

               if (running == null) {
                  pending.fail("swapRefused:notRunning");
                  return;
               }

               XashVpnService service = (XashVpnService)running.first;
               ParcelFileDescriptor pfd = (ParcelFileDescriptor)running.second;
               boolean runningFlag = running.flag;
               // The health-check task is posted before the swap job is queued on the worker
               // executor.
               service.mainHandler.post(new HealthCheckTask(service, pfd, 0));

               Executor executor = service.workerExecutor;
               try {
                  executor.execute(new SwapEngineTask(service, pfd, config, label, checkTags, runningFlag, server, pending));
                  return;
               } catch (RejectedExecutionException e) {
                  pending.fail("swapRefused:notRunning");
                  return;
               }
            }
         case "isRunning":
            {
               boolean connected;
               // Only the exact state "connected" counts as running.
               if (ActiveSession.state.equals("connected")) {
                  connected = true;
               } else {
                  connected = false;
               }

               // The snapshot is read once, and proxy and server details come from it only while
               // connected.
               TunSnapshot snapshot = CoreEngine.snapshot;
               TunSnapshot activeSnapshot;
               if (connected) {
                  activeSnapshot = snapshot;
               } else {
                  activeSnapshot = null;
               }

               Pair runningEntry = new Pair("running", connected);
               Integer proxyPort;
               LocalProxyArgs proxy;
               // Proxy port and password are both null when not connected or when the snapshot has
               // no proxy.
               if (activeSnapshot != null && (proxy = activeSnapshot.proxy) != null) {
                  proxyPort = proxy.port;
               } else {
                  proxyPort = null;
               }

               Pair proxyPortEntry = new Pair("proxyPort", proxyPort);
               String proxyPassword;
               LocalProxyArgs passwordProxy;
               if (activeSnapshot != null && (passwordProxy = activeSnapshot.proxy) != null) {
                  proxyPassword = passwordProxy.token;
               } else {
                  proxyPassword = null;
               }

               Pair proxyPasswordEntry = new Pair("proxyPassword", proxyPassword);
               Object serverInfo = null;
               // The server map appears only when the connected snapshot names a server.
               if (activeSnapshot != null) {
                  TunnelServerRef server = activeSnapshot.server;
                  if (server != null) {
                     Pair[] serverEntries = new Pair[2];
                     serverEntries[0] = new Pair("subscriptionId", server.subscriptionId);
                     serverEntries[1] = new Pair("serverName", server.serverName);
                     serverInfo = MapCapacity.mapOf(serverEntries);
                  }
               }

               // All five keys are always present, even when their values are null.
               Pair[] entries = new Pair[5];
               entries[0] = runningEntry;
               entries[1] = proxyPortEntry;
               entries[2] = proxyPasswordEntry;
               entries[3] = new Pair("server", serverInfo);
               // Revision comes from the snapshot even when not connected, so the snapshot must be
               // non-null.
               entries[4] = new Pair("serverRevision", snapshot.revision);
               result.onSuccess(MapCapacity.mapOf(entries));
               return;
            }
         case "start":
            {
               String config = (String)call.argument("config");
               // Unlike swap, start reports failures through onError, and it checks the detached
               // flag before config.
               if (detached.get()) {
                  result.onError("detached", null, null);
                  return;
               }

               if (config == null) {
                  result.onError("no_config", "config argument missing", null);
                  return;
               }

               String appsMode = (String)call.argument("appsMode");
               if (appsMode == null) {
                  // Defaults for missing arguments are apps mode all, journal on, LAN direct on,
                  // and an empty label and check URL.
                  appsMode = "all";
               }

               List appsPackagesArg = (List)call.argument("appsPackages");
               // The list arguments are copied into new ArrayLists, so the start config holds its
               // own lists.
               ArrayList appsPackages = new ArrayList<>(appsPackagesArg == null ? EmptyList.INSTANCE : appsPackagesArg);

               String label = (String)call.argument("label");
               if (label == null) {
                  label = "";
               }

               Boolean journalArg = (Boolean)call.argument("journal");
               boolean journal;
               if (journalArg != null) {
                  journal = journalArg;
               } else {
                  journal = true;
               }

               Integer mtu = (Integer)call.argument("mtu");
               LocalProxyArgs proxyArgs = PermissionChecker.buildProxyArgs((Integer)call.argument("proxyPort"), (String)call.argument("proxyPassword"));
               List checkTagsArg = (List)call.argument("checkTags");
               ArrayList checkTags = new ArrayList<>(checkTagsArg == null ? EmptyList.INSTANCE : checkTagsArg);

               String checkUrlArg = (String)call.argument("checkUrl");
               String checkUrl;
               if (checkUrlArg == null) {
                  checkUrl = "";
               } else {
                  checkUrl = checkUrlArg;
               }

               Boolean lanDirectArg = (Boolean)call.argument("lanDirect");
               boolean lanDirect;
               if (lanDirectArg != null) {
                  lanDirect = lanDirectArg;
               } else {
                  lanDirect = true;
               }

               Number restartTokenArg = (Number)call.argument("restartToken");
               // Any Number is accepted and widened to long, so an Integer token from the caller
               // still works.
               Long restartToken = restartTokenArg != null ? Long.valueOf(restartTokenArg.longValue()) : null;

               Object serverArg = call.argument("server");
               Map serverMap = null;
               if (serverArg instanceof Map) {
                  serverMap = (Map)serverArg;
               }

               TunnelServerRef server = null;
               // The server reference follows the same both-non-blank rule as swap.
               if (serverMap != null) {
                  Object subscriptionId = serverMap.get("subscriptionId");
                  Object serverName = serverMap.get("serverName");
                  if (subscriptionId instanceof String && !StringJoiner.isBlank((CharSequence)subscriptionId)
                        && serverName instanceof String && !StringJoiner.isBlank((CharSequence)serverName)) {
                     server = new TunnelServerRef((String)subscriptionId, (String)serverName);
                  }
               }

               contextProvider.startVpn(new VpnStartConfig(config, appsMode, appsPackages, label, journal, mtu, proxyArgs, checkTags, checkUrl, lanDirect, restartToken, server));
               // Success means only that the start was requested through the provider.
               result.onSuccess(null);
               return;
            }
         default:
            break;
      }

      // Method names that match no case reach this point.
      result.onCancel();
   }
}
