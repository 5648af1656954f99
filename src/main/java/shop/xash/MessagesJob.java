/*
 * Performs a Messages fetch as a scheduled job by one of two paths. When the top of
 * WindowHold.state's stack is a Channel, it sends that channel a "check" and keeps the job open
 * until a WindowFinish or a 90-second WindowTimeout ends it; both are keyed by pendingToken. When
 * the window is free, it claims WindowHold.state.third, builds a headless engine, records it in
 * AppState.headlessEngine, and waits on timeoutTask and engineCallback. onStopJob tears down the
 * engine only when it is the one this instance started.
 */
package shop.xash;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import unnamed.ChannelMessage;
import unnamed.AppState;
import unnamed.CallbackAdapter;
import unnamed.Channel;
import unnamed.ChannelCallback;
import unnamed.ChannelListener;
import unnamed.ChannelWrapper;
import unnamed.CheckListener;
import unnamed.DeviceInitializer;
import unnamed.EngineExecutor;
import unnamed.EngineRef;
import unnamed.EngineSession;
import unnamed.HostMessenger;
import unnamed.HostSetup;
import unnamed.JobTimeout;
import unnamed.NetWatcher;
import unnamed.NetworkState;
import unnamed.PermissionChecker;
import unnamed.ProfileHost;
import unnamed.ProfileVault;
import unnamed.Slots;
import unnamed.SwitchTask;
import unnamed.ValueRef;
import unnamed.WindowFinish;
import unnamed.WindowHold;
import unnamed.WindowOwner;
import unnamed.WindowTimeout;

// Runs one Messages fetch: over the open window's channel if there is one, otherwise through a headless engine kept for the job's duration.
public final class MessagesJob extends JobService {

    public static final int JOB_ID;

    // No reaction within this time ends the window ask or the headless engine.
    static final long timeoutMs = 90_000L;

    /**
     * Channel of the headless engine this instance booted; onStopJob compares it with
     * AppState.headlessEngine so it never closes an engine it did not start.
     */
    public Channel engine;

    public boolean stopped;
    public boolean engineCancelled;

    /**
     * Key of the current window ask; the same object is handed to WindowFinish and WindowTimeout,
     * and onStopJob clears it.
     */
    public Object pendingToken;

    /**
     * Posted on the main handler for timeoutMs once the headless engine is running.
     */
    public final JobTimeout timeoutTask = new JobTimeout(this, 0);

    /**
     * Installed as WindowHold.listener while the headless engine runs.
     */
    public final ChannelListener engineCallback = new ChannelListener(1, this);

    static {
        JOB_ID = 0;
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        // Marker stored in window.third to claim the window hold, and compared again before the
        // hold is given back.
        WindowOwner owner = WindowOwner.messagesJob;

        // Reset so a new run does not inherit the flag set by an earlier onStopJob.
        stopped = false;

        try {
            // Off the network there is nothing to fetch. A network the tunnel's health monitor
            // published (NetWatcher.sharedState) spares the check.
            NetworkState seen = NetWatcher.sharedState;
            if ((seen == null || seen.network == null) && !PermissionChecker.hasActiveNetwork(this, true))
                return false;
        } catch (RuntimeException e) {
            // A failing check counts as offline; returning false tells the system no work is left.
            Log.w("MessagesJob", "network unavailable: " + e.getClass().getSimpleName());
            return false;
        }

        Slots window = WindowHold.state;
        ArrayList stack = (ArrayList) window.first;
        // Top of the window stack, or null when the stack is empty.
        Object top = stack.isEmpty() ? null : stack.get(stack.size() - 1);

        // Foreground with the window: ask over its channel, no engine needed.
        if (top instanceof Channel channel) {
            Log.i("MessagesJob", "asked window");
            // A new key for each ask, also kept in pendingToken.
            final Object key = new Object();
            pendingToken = key;
            // WindowFinish is created before the timeout exists, so it gets this holder and can
            // reach the timeout runnable once the holder is filled in.
            ValueRef limit = new ValueRef();
            WindowFinish finish = new WindowFinish(this, key, limit, params);
            limit.value = new WindowTimeout(this, key, finish, 4);
            Handler handler = WindowHold.mainHandler();
            handler.postDelayed((Runnable) limit.value, timeoutMs);
            // Only a ready channel that is not closing is asked; otherwise the ask finishes at
            // once.
            if (!channel.closing && channel.ready) {
                ValueRef once = new ValueRef();
                // Same holder pattern: the listener receives once before it is stored there, so it
                // can refer to itself.
                CheckListener check = (CheckListener) (once.value = new CheckListener(channel, once, finish));
                channel.listeners.add(check);
                ChannelWrapper sender = channel.sender;
                sender.send("check", null, new CallbackAdapter((ChannelCallback) once.value, 1));
                // Returning true keeps the job running until finish or the timeout ends it.
                return true;
            }
            finish.finish();
            return true;
        }

        // Someone else holds the window: step aside.
        if (!((ArrayList) window.first).isEmpty() || window.third != null) {
            // Reached when the stack is non-empty but its top is not a Channel, or when another
            // owner already holds third.
            Log.i("MessagesJob", "skipped busy");
            return false;
        }

        window.third = owner;
        engineCancelled = false;

        Context engineContext = getApplicationContext();
        // Stored in the engine slots; onStopJob invokes it after closing the engine.
        SwitchTask engineDone = new SwitchTask(5, this, params);

        Channel booted = null;
        // If an engine is already running, booted stays null and the hold is given back below.
        if (AppState.headlessEngine == null) {
            // Headless engine assembled from the same parts as the app.
            ProfileHost container = null;
            try {
                container = new ProfileHost(engineContext);
                EngineExecutor registry = container.engine;
                // These setup steps run on the new container in this order before any channel is
                // opened.
                HostSetup.setup(container, engineContext);
                ProfileVault.resetProfileVault(container);
                DeviceInitializer.initDevice(container, engineContext);
                ValueRef bound = new ValueRef();
                HostMessenger settings = registry.messenger;
                ChannelListener listener = new ChannelListener(0, bound);
                // The listener gets the holder before the Channel exists; the Channel is then
                // stored in it.
                bound.value = new Channel(settings, engineContext, false, listener);
                String name = ((EngineRef) EngineSession.current().host).settings.entrypoint;
                registry.dispatch(new ChannelMessage(name, "messagesMain"), null);
                // Records the container, the channel and the done task for onStopJob.
                AppState.headlessEngine = new Slots(container, (Channel) bound.value, engineDone);
                booted = (Channel) bound.value;
            } catch (Exception e) {
                // On any failure the half-built container is closed, and booted stays null.
                Log.w("MessagesEngine", "headless engine failed: " + e.getClass().getSimpleName());
                if (container != null)
                    container.close();
            }
        }

        if (booted != null) {
            engine = booted;
            WindowHold.listener = engineCallback;
            WindowHold.mainHandler().postDelayed(timeoutTask, timeoutMs);
            // The fetch runs asynchronously; the job stays running.
            return true;
        }

        // Nothing started: give the hold back.
        Slots hold = WindowHold.state;
        // The hold is reset only if it is still ours, so a claim by another owner survives.
        if (hold.third == owner)
            hold.reset();
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        stopped = true;
        pendingToken = null;
        var channel = engine;
        if (channel != null) {
            engineCancelled = true;
            var profile = AppState.headlessEngine;
            if (profile != null) {
                Channel current = (Channel) profile.second;
                // Teardown happens only when the running engine is this job's: the channel first,
                // then the container, then the done task.
                if (current == channel) {
                    AppState.headlessEngine = null;
                    current.close();
                    ((ProfileHost) profile.first).close();
                    ((SwitchTask) profile.third).invoke();
                }
            }
        }
        // false: no reschedule
        return false;
    }
}
