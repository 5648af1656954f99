/*
 * Runs one of several unrelated jobs chosen by kind, each reading its inputs from value cast to
 * the type that branch expects. Kinds 0, 1 and 2 build a list of actions from the shared
 * ConnectionStateMachine and always pass it to AlwaysOnController.processActions, empty when their
 * checks fail. Kind 3 drains a queue one task per pass and reschedules itself on the queue's
 * executor, and kind 8 turns lifecycle counters into ON_PAUSE and ON_STOP events. The default
 * branch looks for a VPN network owned by this app and applies its link properties. Instances are
 * immutable, so one can be run more than once.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import shop.xash.MainActivity;

/**
 * Runs one small job chosen by kind. value is cast to the type that kind expects, so a mismatch
 * throws ClassCastException.
 */
public final class ValueTask implements Runnable {
    /**
     * Selects the branch in run; any value outside 0..9 takes the default branch.
     */
    public final int kind;
    /**
     * Input for the branch; the type it must have depends on kind.
     */
    public final Object value;

    public ValueTask(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        // Default action list, replaced only when a branch builds its own.
        List actions = EmptyList.INSTANCE;
        // Set only in the default branch, when a matching VPN network is found.
        Network network = null;
        switch (this.kind) {
            case 4:
                ((FontHolder) this.value).holder.fontManager.prefetchDefaultFontManager();
                break;
            case 6:
                // Any other Context, or any other type of value, fails this cast with
                // ClassCastException.
                Context context = (MainActivity) this.value;
                File cacheDir = context.getCacheDir();
                // Only the run that flips the flag deletes files. Nothing here resets it, so later
                // runs skip deletion.
                if (CacheCleaner.cleaning.compareAndSet(false, true)) {
                    CacheCleaner.deleteFilesIn(cacheDir);
                }
                break;
            case 5:
                ((ReplyCallback) this.value).notImplemented();
                break;
            case 7:
                ((ConnectionWatcher) this.value).update(false);
                break;
            case 8:
                ProcessLifecycleOwner processOwner = (ProcessLifecycleOwner) this.value;
                LifecycleRegistry registry = processOwner.registry;
                // When resumedCounter is zero, pauseSent is marked and ON_PAUSE is sent. ON_STOP
                // also needs startedCounter to be zero and pauseSent set, so it only follows a
                // recorded pause.
                if (processOwner.resumedCounter == 0) {
                    processOwner.pauseSent = true;
                    registry.handleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (processOwner.startedCounter == 0 && processOwner.pauseSent) {
                    registry.handleEvent(LifecycleEvent.ON_STOP);
                    processOwner.stopSent = true;
                }
                break;
            case 3:
                QueueDrainer queueDrainer = (QueueDrainer) this.value;
                Executor executor = queueDrainer.executor;
                // The queue is raw and its elements are cast to Runnable when polled, so a
                // non-Runnable throws ClassCastException inside the try, and the finally still
                // clears the flag.
                ConcurrentLinkedQueue queue = queueDrainer.queue;
                AtomicBoolean running = queueDrainer.running;
                // Only one pass runs at a time. A caller that loses the race returns and relies on
                // the winner's finally to reschedule.
                if (running.compareAndSet(false, true)) {
                    try {
                        // Runs one task per pass; any remaining tasks wait for the next pass.
                        Runnable runnable = (Runnable) queue.poll();
                        if (runnable != null) {
                            runnable.run();
                        }
                    } finally {
                        // The flag is cleared before the queue is checked, so a task added
                        // meanwhile still gets a pass, even if the task threw.
                        running.set(false);
                        if (!queue.isEmpty()) {
                            // Each new pass is a fresh kind-3 task on the same drainer. For
                            // example, three queued tasks take three passes, each one started by
                            // the pass before it.
                            executor.execute(new ValueTask(3, queueDrainer));
                        }
                    }
                }
                break;
            case 9:
                EventSink eventSink = (EventSink) this.value;
                // Only the sink that is still the current session gets userStop; a replaced or
                // null sink is ignored.
                if (ActiveSession.sink == eventSink && eventSink != null) {
                    eventSink.send(Collections.singletonMap("event", "userStop"));
                }
                break;
            case 0:
                ReleaseConnectionAction releaseAction = (ReleaseConnectionAction) this.value;
                // All three connection kinds read the same static machine when the task runs, not
                // when it was created.
                ConnectionStateMachine machine = AlwaysOnController.state;
                Object connection = releaseAction.connection;
                // These getClass calls act as null checks: a null state or key throws
                // NullPointerException.
                machine.getClass();
                connection.getClass();
                // Only a key equal to the stale connection clears it and produces a disconnect;
                // any other key sends the default list.
                if (connection.equals(machine.staleConnection)) {
                    machine.staleConnection = null;
                    actions = CollectionUtils.listOf(new DisconnectAction(connection));
                }
                // Called on both paths; on the default path it receives EmptyList.INSTANCE.
                AlwaysOnController.processActions(actions);
                break;
            case 1:
                FocusGrantEvent focusGrantEvent = (FocusGrantEvent) this.value;
                ConnectionStateMachine focusMachine = AlwaysOnController.state;
                // Events from another generation are dropped. Only an active machine that is not
                // yet stopped is finished with "timeout".
                if (focusGrantEvent.generation == focusMachine.generation && focusMachine.active && !focusMachine.stopped) {
                    actions = focusMachine.finish("timeout", false);
                }
                AlwaysOnController.processActions(actions);
                break;
            case 2:
                RetryLater retryLater = (RetryLater) this.value;
                ConnectionStateMachine retryMachine = AlwaysOnController.state;
                int retrySeq = retryLater.seq;
                // This is read before the generation check, so it is queried even for a stale
                // retry.
                boolean alwaysOnActive = AlwaysOnController.isAlwaysOnActive();
                // generation is compared with seq, so a retry scheduled for an earlier generation
                // only passes the empty list.
                if (retrySeq == retryMachine.generation && retryMachine.active) {
                    actions = retryMachine.startSession(alwaysOnActive);
                }
                AlwaysOnController.processActions(actions);
                break;
            default:
                ConnectivityWatch connectivityWatch = (ConnectivityWatch) this.value;
                // Nothing runs while the enabled check yields false.
                if (((Boolean) connectivityWatch.enabledCheck.invoke()).booleanValue()) {
                    // A null service ends the branch with no effect.
                    ConnectivityManager systemService = connectivityWatch.context.getSystemService(ConnectivityManager.class);
                    if (systemService != null) {
                        Network boundNetwork = connectivityWatch.network;
                        // With no bound network, search for one. If none qualifies, the branch
                        // ends without calling applyProperties.
                        if (boundNetwork == null) {
                            Network[] allNetworks = systemService.getAllNetworks();
                            // A null check by getClass, as in case 0.
                            allNetworks.getClass();
                            // Look for the VPN network that belongs to this app
                            for (Network candidate : allNetworks) {
                                NetworkCapabilities networkCapabilities = systemService.getNetworkCapabilities(candidate);
                                if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                    int sdkInt = Build.VERSION.SDK_INT;
                                    // getOwnerUid exists only from API 30; older releases match a
                                    // fixed address in the link properties instead.
                                    boolean hasOwnerUid = sdkInt >= Build.VERSION_CODES.R;
                                    int ownerUid = hasOwnerUid ? networkCapabilities.getOwnerUid() : -1;
                                    int myUid = android.os.Process.myUid();
                                    List addresses = ConnectivityWatch.collectAddresses(systemService.getLinkProperties(candidate));
                                    // On API 30 and above only the owner uid decides, and the
                                    // collected addresses are ignored; for example, with sdkInt 29
                                    // a candidate matches only if its addresses contain the fixed
                                    // one.
                                    if (hasOwnerUid ? ownerUid == myUid : addresses.contains("10.254.254.1")) {
                                        network = candidate;
                                        // Leaves the loop at the first match, so later VPN
                                        // networks are not checked.
                                        break;
                                    }
                                }
                            }
                            if (network == null) {
                                // This break leaves the switch, not a loop, so applyProperties is
                                // skipped.
                                break;
                            }
                            // Only the local variable is set; connectivityWatch.boundNetwork is
                            // left unchanged.
                            boundNetwork = network;
                        }
                        // Link properties are fetched again here, whether the network was already
                        // bound or just found.
                        connectivityWatch.applyProperties(systemService.getLinkProperties(boundNetwork));
                    }
                }
                break;
        }
    }
}
