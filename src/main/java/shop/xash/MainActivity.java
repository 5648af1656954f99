/*
 * Hosts the Dart UI and arbitrates between copies of itself. On creation it reads the app's task
 * list and the other live instances, picks one of four session actions, and then finishes stale
 * instances, removes leftover tasks or hands off to another task. It also drives VPN start-up in
 * three steps: notification permission on Android 13 and later, then VPN consent, then starting
 * the service with the held pendingConfig. configureEngine wires the platform channels and fills
 * the fields that cleanUpEngine, onActivityResult and onDestroy later read. onResume and onPause
 * keep a process-wide resumed counter that reports foreground changes to listeners.
 */
package shop.xash;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActionChannel;
import unnamed.ActiveSession;
import unnamed.AlwaysOnController;
import unnamed.AppExecutors;
import unnamed.BaseActivity;
import unnamed.Channel;
import unnamed.ChannelBinding;
import unnamed.ChannelDispatcher;
import unnamed.ChannelMessenger;
import unnamed.ChannelNames;
import unnamed.ChannelWrapper;
import unnamed.CollectionCapacity;
import unnamed.CollectionUtils;
import unnamed.Connection;
import unnamed.ConnectionStateMachine;
import unnamed.CoreEngine;
import unnamed.CreationState;
import unnamed.DeviceInitializer;
import unnamed.ValueTask;
import unnamed.EmptyList;
import unnamed.EngineCallbackSwitch;
import unnamed.EngineConfigProvider;
import unnamed.EngineWork;
import unnamed.ErrorFactory;
import unnamed.ErrorLogger;
import unnamed.EventLogger;
import unnamed.Failures;
import unnamed.FilePickerState;
import unnamed.FinishWork;
import unnamed.IllegalStateFailure;
import unnamed.IntIterator;
import unnamed.IntRange;
import unnamed.LaunchDecision;
import unnamed.LifecycleState;
import unnamed.ListenerAdapter;
import unnamed.ListenerState;
import unnamed.NetWatcher;
import unnamed.NoOpWork;
import unnamed.Channel;
import unnamed.NotificationHelper;
import unnamed.ObjectIds;
import unnamed.PermissionChecker;
import unnamed.PluginCallHandler;
import unnamed.PrivateDnsChannel;
import unnamed.PrivateDnsChannelHandler;
import unnamed.ProbeClient;
import unnamed.ProfileHost;
import unnamed.ProfileVault;
import unnamed.ProtocolLinks;
import unnamed.SuccessCallback;
import unnamed.ResultDispatcher;
import unnamed.RoutingSetTask;
import unnamed.SessionAction;
import unnamed.SessionHolder;
import unnamed.SessionRegistry;
import unnamed.SinkStream;
import unnamed.StateListener;
import unnamed.StaticFieldProperty;
import unnamed.SwitchTask;
import unnamed.TakeInitialState;
import unnamed.TaskEntry;
import unnamed.TaskRecord;
import unnamed.UpdateChannel;
import unnamed.VpnMethodHandler;
import unnamed.VpnStartConfig;

/**
 * As EngineConfigProvider it answers the engine's launch questions; while isDefaultEntry is true
 * each answer is a fixed value, and neither the intent nor the manifest is read.
 */
public final class MainActivity extends BaseActivity implements EngineConfigProvider {

    /**
     * Every instance created in this process, in creation order; added in onCreate and removed in
     * onDestroy, so it can still hold finishing instances, which onCreate filters out.
     */
    public static final LinkedHashSet liveActivities = new LinkedHashSet();

    /**
     * Finishes the activities at the given positions, then releases each one's resources; indices
     * must be valid positions in activities, as the index lists built from otherActivities in
     * onCreate are.
     */
    public static void finishActivities(ArrayList activities, List indices) {
        Iterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            final MainActivity activity =
                    (MainActivity) activities.get(((Number) iterator.next()).intValue());
            activity.finish();
            activity.releaseResources();
        }
    }

    /**
     * Finishes and removes each recorded app task whose id is in taskIds; null records removes
     * nothing, and a failure on one task is ignored so the rest are still tried.
     */
    public static void removeTasks(ArrayList records, List taskIds) {
        for (TaskRecord record : (List<TaskRecord>) (records == null ? EmptyList.INSTANCE : records)) {
            if (taskIds.contains(record.entry.taskId)) {
                try {
                    record.appTask.finishAndRemoveTask();
                } catch (Exception e) {
                }
            }
        }
    }

    public EventLogger eventLogger;

    public Channel channelHolder;

    public PrivateDnsChannel engineHolder;

    /**
     * Connect client created in configureEngine; cleanUpEngine closes it and takes it out of the
     * always-on queue.
     */
    public Connection tabState;

    public ActionChannel healthChannel;

    /**
     * Set in onCreate: true when the task list could not be read or lists this activity's task;
     * the session built in configureEngine reads it lazily.
     */
    public boolean taskMatched;

    /**
     * Published in SessionHolder by configureEngine; onDestroy unpublishes it only while it is
     * still the registered one.
     */
    public TakeInitialState activeSession;

    public ListenerState routeState;

    /**
     * Null until configureEngine runs, and while null, file picker results are ignored.
     */
    public FilePickerState fileRouting;

    /**
     * Always true, so the launch getters below return their fixed answers and onCreate and
     * onNewIntent strip intent extras.
     */
    public final boolean isDefaultEntry = true;

    /**
     * Yields the initial link; replaced in onCreate and invoked by configureEngine.
     */
    public EngineWork pendingAction = new NoOpWork(1);

    /**
     * VPN configuration held across the permission and consent prompts; cleared once used or
     * abandoned, so proceedWithConfig finding null means the flow was lost.
     */
    public VpnStartConfig pendingConfig;

    /**
     * One-shot callback for request 1003 permission results; cleared before it is called.
     */
    public SuccessCallback permissionCallback;

    public PrivateDnsChannelHandler lifecycleState;

    @Override
    public final Context getContext() { return this; }

    @Override
    public final void startVpn(VpnStartConfig config) {
        // Stored first so the later steps of the flow, in onRequestPermissionsResult or
        // onActivityResult, can pick it up.
        this.pendingConfig = config;
        // Resumed or later means the activity is in front and can show system dialogs.
        final boolean resumed =
                this.lifecycleRegistry.state.compareTo(LifecycleState.RESUMED) >= 0;
        // A non-zero check result means not granted; the prompt is shown only while resumed,
        // otherwise the flow goes straight on to consent.
        if (resumed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
            // Marks the prompt as asked, which shouldAskNotificationPermission reads; the flow
            // resumes in onRequestPermissionsResult with code 1002.
            this.getPreferences(0).edit()
                    .putBoolean("notificationPermissionAsked", true).apply();
            this.requestPermissions(
                    new String[]{"android.permission.POST_NOTIFICATIONS"}, 1002);
            return;
        }
        // prepare returns null when this app already holds VPN consent, so the service can start
        // at once.
        final Intent consent = android.net.VpnService.prepare(this);
        if (consent == null) {
            this.proceedWithConfig();
            return;
        }
        // The consent dialog needs a visible activity; without one the config is dropped and the
        // denial recorded on the session.
        if (!resumed) {
            this.pendingConfig = null;
            ActiveSession.instance.record(
                    "permissionDenied", "consent needs the window");
            return;
        }
        // The answer arrives in onActivityResult as request 1001.
        this.startActivityForResult(consent, 1001);
    }

    @Override
    public final int backgroundMode() {
        // With isDefaultEntry true this returns 1 at once; otherwise no extra or "opaque" keeps 1,
        // "transparent" gives 2, and any other name reports an illegal argument.
        int mode = 1;
        if (this.isDefaultEntry) {
            return 1;
        }
        if (this.getIntent().hasExtra("background_mode")) {
            final String name = this.getIntent().getStringExtra("background_mode");
            if (name == null) {
                throw new NullPointerException("Name is null");
            }
            if (!name.equals("opaque")) {
                if (name.equals("transparent")) {
                    mode = 2;
                } else {
                    Failures.illegalArgument(
                            "No enum constant io.flutter.embedding.android.FlutterActivityLaunchConfigs.BackgroundMode."
                                    .concat(name));
                    mode = 0;
                }
            }
        }
        if (mode == 0) {
            throw new NullPointerException();
        }
        return mode;
    }

    @Override
    public final String cachedEngineId() {
        // Null while isDefaultEntry is true, so no cached engine is looked up.
        return this.isDefaultEntry ? null
                : this.getIntent().getStringExtra("cached_engine_id");
    }

    @Override
    public final String dartEntrypoint() {
        // Order: fixed "main" for the default entry, then the intent extra, then manifest
        // meta-data, then "main" when the key is absent or the package cannot be found.
        if (this.isDefaultEntry) {
            return "main";
        } else if (this.getIntent().hasExtra("dart_entrypoint")) {
            return this.getIntent().getStringExtra("dart_entrypoint");
        }
        try {
            BaseBundle metaData = this.appMetaData();
            String entrypoint = metaData != null ? metaData.getString("io.flutter.Entrypoint")
                    : null;
            return entrypoint != null ? entrypoint : "main";
        } catch (PackageManager.NameNotFoundException e) {
            return "main";
        }
    }

    @Override
    public final String initialRoute() {
        // Same order as dartEntrypoint, but with null as the fallback instead of "main".
        if (this.isDefaultEntry) {
            return null;
        }
        if (this.getIntent().hasExtra("route")) {
            return this.getIntent().getStringExtra("route");
        }
        try {
            final BaseBundle metaData = this.appMetaData();
            return metaData != null ? metaData.getString("io.flutter.InitialRoute") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public final boolean destroyEngineWithHost() {
        if (this.isDefaultEntry) {
            return true;
        }
        final boolean selfLaunched =
                this.getIntent().getBooleanExtra("destroy_engine_with_activity", false);
        // An engine from a cache or from the host is kept unless the intent says otherwise
        // (default false); an engine created here is destroyed unless the intent says not to
        // (default true).
        return this.cachedEngineId() != null || this.delegate.engineFromHost
                ? selfLaunched
                : this.getIntent().getBooleanExtra("destroy_engine_with_activity", true);
    }

    @Override
    public final boolean restoreState() {
        if (this.isDefaultEntry) {
            return true;
        } else if (this.getIntent().hasExtra("enable_state_restoration")) {
            return this.getIntent().getBooleanExtra("enable_state_restoration", false);
        }
        // Without an explicit extra, restoration is on only for an engine this activity creates
        // itself.
        return this.cachedEngineId() == null;
    }

    /**
     * False below Android 13 or when already granted. With beforePrompt it is true only if never
     * asked and no rationale is due; otherwise true when never asked, a rationale is due, or the
     * last request came back empty. Example: asked, no rationale, not dismissed gives false either
     * way.
     */
    public final boolean shouldAskNotificationPermission(boolean beforePrompt) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        } else if (this.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0) {
            return false;
        }
        final SharedPreferences preferences = this.getPreferences(0);
        final boolean asked = preferences.getBoolean("notificationPermissionAsked", false);
        final boolean rationale =
                this.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS");
        if (beforePrompt) {
            return !asked && !rationale;
        }
        return !asked || rationale
                || preferences.getBoolean("notificationPermissionDismissed", false);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final FilePickerState filePicker = this.fileRouting;
        if (filePicker != null && requestCode == 1003) {
            final ResultDispatcher pickerCallback = filePicker.callback;
            // A non-null signal means a read is already running, so another result is ignored
            // until it ends.
            if (pickerCallback != null && filePicker.signal == null) {
                // -1 is RESULT_OK; anything else is a cancel and completes the call with null.
                if (resultCode != -1) {
                    // The callback is cleared before it is called, here and below, so each picker
                    // request is answered once.
                    filePicker.callback = null;
                    pickerCallback.onSuccess(null);
                } else {
                    final Uri source = data != null ? data.getData() : null;
                    // Only content URIs are read, through the application's content resolver.
                    if (source != null && CollectionUtils.areEqual(source.getScheme(), "content")) {
                        final CancellationSignal cancel = new CancellationSignal();
                        filePicker.signal = cancel;
                        final ContentResolver resolver =
                                filePicker.context.getApplicationContext().getContentResolver();
                        // The worker holds the state weakly and posts back through a main-looper
                        // handler; the signal lets the read be cancelled.
                        final WeakReference state = new WeakReference(filePicker);
                        final Handler main = new Handler(Looper.getMainLooper());
                        (new Thread(
                                new RoutingSetTask(
                                        filePicker, main, resolver, source, cancel, state),
                                "xash-routing-set-file")).start();
                    } else {
                        filePicker.callback = null;
                        pickerCallback.onError("readFailed", null, null);
                    }
                }
            }
        }
        // Answer to the consent dialog started by startVpn or onRequestPermissionsResult.
        if (requestCode == 1001) {
            if (resultCode == -1) {
                this.proceedWithConfig();
            } else {
                ActiveSession.instance
                        .record("permissionDenied", "user declined VPN consent");
                this.pendingConfig = null;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        final Intent intent = this.getIntent();
        if (intent != null) {
            // The link of a VIEW intent is dropped from the intent, and for the default entry the
            // extras too, so later reads of getIntent do not see them.
            if (CollectionUtils.areEqual(intent.getAction(), "android.intent.action.VIEW")) {
                intent.setData(null);
            }
            if (this.isDefaultEntry) {
                intent.replaceExtras((Bundle) null);
            }
        }

        final SessionRegistry registry = SessionHolder.instance;
        final CreationState creationState = new CreationState();
        // True only for a fresh start, not for recreation from saved state.
        creationState.firstCreate = savedInstanceState == null;
        // configureEngine invokes pendingAction to take the initial link, so it is replaced before
        // the base class starts up.
        this.pendingAction = new SwitchTask(1, creationState, registry);
        super.onCreate(savedInstanceState);
        ErrorFactory.attach(this);
        final ArrayList otherActivities = new ArrayList();

        // Collected before this instance is added, so otherActivities holds only earlier instances
        // that are not finishing.
        final Iterator liveIterator = MainActivity.liveActivities.iterator();
        while (liveIterator.hasNext()) {
            final Object activity = liveIterator.next();
            if (!((MainActivity) activity).isFinishing()) {
                otherActivities.add(activity);
            }
        }

        MainActivity.liveActivities.add(this);

        Iterable appTasks;
        // Any failure leaves the task list unknown (null) rather than empty, which ownTaskKnown
        // later relies on.
        try {
            final ActivityManager manager = this.getSystemService(ActivityManager.class);
            appTasks = manager != null ? manager.getAppTasks() : null;
        } catch (Exception e) {
            appTasks = null;
        }

        ArrayList records;
        if (appTasks == null) {
            records = null;
        } else {
            records = new ArrayList();
            for (ActivityManager.AppTask task : (Iterable<ActivityManager.AppTask>) appTasks) {
                TaskRecord record;
                try {
                    final ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                    final Intent base = info.baseIntent;
                    // Android 10 and later expose taskId; earlier versions use persistentId.
                    final int taskId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? info.taskId : info.persistentId;
                    final int numActivities = info.numActivities;
                    final ComponentName component = base.getComponent();
                    final String className = component != null ? component.getClassName() : null;
                    record = new TaskRecord(task,
                            new TaskEntry(taskId, numActivities, className, base.getAction()));
                } catch (Exception e) {
                    // A task whose info cannot be read is skipped.
                    record = null;
                }
                if (record != null) {
                    records.add(record);
                }
            }
        }

        final ArrayList taskInfos;
        if (records != null) {
            // taskInfos keeps only the entries, in the same order as records.
            taskInfos = new ArrayList(CollectionCapacity.sizeOrDefault(records, 10));
            final int size = records.size();
            int index = 0;
            while (index < size) {
                final TaskRecord record = (TaskRecord) records.get(index);
                index++;
                taskInfos.add(record.entry);
            }
        } else {
            taskInfos = null;
        }

        final int ourTaskId = this.getTaskId();

        // otherIds[i] is the task id of otherActivities[i], so an index into one serves for the
        // other.
        final ArrayList otherIds = new ArrayList(CollectionCapacity.sizeOrDefault(otherActivities, 10));
        final int otherCount = otherActivities.size();
        int otherIndex = 0;
        while (otherIndex < otherCount) {
            final Object activity = otherActivities.get(otherIndex);
            otherIndex++;
            otherIds.add(Integer.valueOf(((MainActivity) activity).getTaskId()));
        }

        boolean locked;
        try {
            final ActivityManager lockModeState = this.getSystemService(ActivityManager.class);
            // Any non-zero lock task state counts as locked; a failure counts as unlocked.
            locked = (lockModeState != null ? lockModeState.getLockTaskModeState() : 0) != 0;
        } catch (Exception e) {
            locked = false;
        }

        List noTasks = EmptyList.INSTANCE;
        // An unreadable task list is treated as empty from here on.
        final List allTasks = taskInfos == null ? noTasks : taskInfos;

        // Split the other live activities by whether their task still exists.
        final IntRange indices = new IntRange(0, otherIds.size() - 1, 1);
        final ArrayList aliveIndices = new ArrayList();
        final ArrayList staleIndices = new ArrayList();
        final Iterator indexIterator = indices.iterator();
        while (true) {
            final IntIterator ints = (IntIterator) indexIterator;
            if (!ints.hasMore) {
                break;
            }
            final Object index = ints.next();
            if (ObjectIds.containsTask(((Number) otherIds.get(((Number) index).intValue())).intValue(), allTasks)) {
                aliveIndices.add(index);
                continue;
            }
            staleIndices.add(index);
        }

        // Our own task was started by a VIEW intent aimed at this activity.
        boolean relaunchedByLink = false;
        // Only the entry for our own task can match, and the scan stops at the first one.
        for (Object element : allTasks) {
            final TaskEntry entry = (TaskEntry) element;
            if (entry.taskId == ourTaskId && CollectionUtils.areEqual(entry.className, "shop.xash.MainActivity")
                    && CollectionUtils.areEqual(entry.action, "android.intent.action.VIEW")) {
                relaunchedByLink = true;
                break;
            }
        }

        // Precedence: a live instance elsewhere, then a link relaunch of our own task, then stale
        // instances, else proceed. Example: other instances in tasks 5 and 9 with only 9 and ours
        // listed give stale [0] and alive [1], so YIELD with yieldTo 9.
        SessionAction decided;
        if (!aliveIndices.isEmpty()) {
            decided = SessionAction.YIELD;
        } else if (relaunchedByLink) {
            decided = SessionAction.REOPEN;
        } else if (!staleIndices.isEmpty()) {
            decided = SessionAction.REPLACE;
        } else {
            decided = SessionAction.PROCEED;
        }
        // In lock task mode the task may not be left, so yielding and reopening fall back to proceeding.
        SessionAction action = SessionAction.PROCEED;
        // Example: a YIELD decided while locked becomes PROCEED.
        if (!locked || decided != SessionAction.YIELD && decided != SessionAction.REOPEN) {
            action = decided;
        }

        Integer yieldTo;
        if (action == SessionAction.YIELD) {
            if (aliveIndices.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            // The first live instance in creation order is the one yielded to.
            yieldTo = (Integer) otherIds.get(((Number) aliveIndices.get(0)).intValue());
        } else {
            yieldTo = null;
        }

        final int finishKind = action.ordinal();
        final List staleToFinish;
        // Stale instances are finished only for the actions with ordinal 2 or 3.
        if (finishKind != 2 && finishKind != 3) {
            staleToFinish = noTasks;
        } else {
            staleToFinish = staleIndices;
        }

        final int removeKind = action.ordinal();
        // Leftover tasks are gathered only for ordinals 0 and 3; for the others noTasks stays
        // empty and nothing is removed.
        if (removeKind == 0 || removeKind == 3) {
            final ArrayList removable = new ArrayList();
            for (Object element : allTasks) {
                final TaskEntry entry = (TaskEntry) element;
                final String className = entry.className;
                // Removable: not our task, not a LinkActivity task, and either with no activities
                // or a MainActivity task started by VIEW; && binds tighter than ||.
                if (entry.taskId != ourTaskId && !CollectionUtils.areEqual(className, "shop.xash.LinkActivity")
                        && (entry.numActivities == 0 || CollectionUtils.areEqual(className, "shop.xash.MainActivity")
                        && CollectionUtils.areEqual(entry.action, "android.intent.action.VIEW"))) {
                    removable.add(entry);
                }
            }
            final ArrayList removableIds = new ArrayList(CollectionCapacity.sizeOrDefault(removable, 10));
            // noTasks now names the id list being filled, which becomes tasksToRemove.
            noTasks = removableIds;
            final int removableCount = removable.size();
            int removableIndex = 0;
            while (removableIndex < removableCount) {
                final Object element = removable.get(removableIndex);
                removableIndex++;
                removableIds.add(Integer.valueOf(((TaskEntry) element).taskId));
            }
        }
        final List tasksToRemove = noTasks;

        // True when the task list could not be read, so an unreadable list never counts as a
        // mismatch.
        final boolean ownTaskKnown = taskInfos == null || ObjectIds.containsTask(ourTaskId, allTasks);
        final LaunchDecision decision =
                new LaunchDecision(action, yieldTo, staleToFinish, tasksToRemove, ownTaskKnown);
        this.taskMatched = ownTaskKnown;

        // Ordinal 0 only removes leftover tasks; 1 hands records and the decision to runAndFinish;
        // 2 finishes stale instances, then runs runAndFinish; 3 finishes stale instances and
        // removes leftover tasks while this instance carries on.
        final int route = action.ordinal();
        if (route != 0) {
            if (route != 1) {
                if (route != 2) {
                    if (route != 3) {
                        throw new IllegalStateFailure();
                    }
                    finishActivities(otherActivities, staleToFinish);
                    removeTasks(records, tasksToRemove);
                } else {
                    finishActivities(otherActivities, staleToFinish);
                    runAndFinish(action, new FinishWork(this, 0));
                }
            } else {
                runAndFinish(action, new SwitchTask(2, records, decision));
            }
        } else {
            removeTasks(records, tasksToRemove);
        }
    }

    @Override
    public final void onDestroy() {
        MainActivity.liveActivities.remove(this);
        final TakeInitialState session = this.activeSession;
        if (session != null) {
            final SessionRegistry registry = SessionHolder.instance;
            // Cleared only when the registry still points at this instance's session, so a newer
            // instance's session survives.
            if (registry.takeInitialState == session) {
                registry.takeInitialState = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Throws NullPointerException on a null intent.
        intent.getClass();

        // Same stripping as in onCreate, done before the base class sees the intent.
        if (CollectionUtils.areEqual(intent.getAction(), "android.intent.action.VIEW")) {
            intent.setData(null);
        }
        if (this.isDefaultEntry) {
            intent.replaceExtras((Bundle) null);
        }
        super.onNewIntent(intent);
    }

    @Override
    public final void onPause() {
        final int count = PermissionChecker.resumedCount;
        // The count never goes below zero; reaching zero means no instance is resumed, which
        // listeners hear as false.
        if (count != 0) {
            final int remaining = count - 1;
            PermissionChecker.resumedCount = remaining;
            if (remaining == 0) {
                final StateListener listener = PermissionChecker.foregroundListener;
                if (listener != null) {
                    listener.onChanged(Boolean.FALSE);
                }
                final ListenerAdapter adapter = PermissionChecker.foregroundAdapter;
                if (adapter != null) {
                    adapter.onChanged(Boolean.FALSE);
                }
            }
        }
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Throws on null arrays.
        permissions.getClass();
        grantResults.getClass();

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted; it is stored as dismissed for
        // shouldAskNotificationPermission.
        if (requestCode == 1002 || requestCode == 1003) {
            this.getPreferences(0).edit()
                    .putBoolean("notificationPermissionDismissed", grantResults.length == 0)
                    .apply();
        }
        if (requestCode == 1003) {
            // Granted needs both the first result and PermissionChecker to agree.
            final boolean granted = grantResults.length != 0 && grantResults[0] == 0
                    && PermissionChecker.isPermissionGranted(this);
            final SuccessCallback callback = this.permissionCallback;
            // Cleared before the call so a callback answers one request.
            this.permissionCallback = null;
            if (callback != null) {
                callback.onResult(granted);
            }
        } else if (requestCode == 1002) {
            final Intent consent = android.net.VpnService.prepare(this);
            if (consent != null) {
                this.startActivityForResult(consent, 1001);
            } else {
                this.proceedWithConfig();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first resume from zero reports true to the foreground listeners.
        if (++PermissionChecker.resumedCount == 1) {
            final StateListener listener = PermissionChecker.foregroundListener;
            if (listener != null) {
                listener.onChanged(Boolean.TRUE);
            }
            final ListenerAdapter adapter = PermissionChecker.foregroundAdapter;
            if (adapter != null) {
                adapter.onChanged(Boolean.TRUE);
            }
        }
        // Notification 6 is cancelled directly with failures only logged; 7 and 8 go through
        // NotificationHelper.
        try {
            final NotificationManager notifications = this.getSystemService(NotificationManager.class);
            if (notifications != null) {
                notifications.cancel(6);
            }
        } catch (Exception e) {
            ErrorLogger.log(e, "not cancelled: ", "HealthNotice");
        }
        NotificationHelper.dismiss(this, 7);
        NotificationHelper.dismiss(this, 8);
    }

    /**
     * Starts the VPN service with the held config and clears it first, so each config is used
     * once.
     */
    public final void proceedWithConfig() {
        final VpnStartConfig config = this.pendingConfig;
        if (config == null) {
            ActiveSession.instance.record(
                    "unknown", "pending config lost - activity was recreated before consent completed");
            return;
        }

        this.pendingConfig = null;
        final ConnectionStateMachine active = AlwaysOnController.state;
        if (active.active) {
            active.retrying = true;
        }

        ObjectIds.startService(this, config.toIntent(this));
    }

    /**
     * For REOPEN the task is finished before block runs; otherwise after it, in finally. A failure
     * in block is swallowed, and resources are released in every case.
     */
    public final void runAndFinish(SessionAction action, EngineWork block) {
        final boolean stay = action == SessionAction.REOPEN;
        if (stay) {
            this.finishAndRemoveTask();
        }
        try {
            block.invoke();
        } catch (Exception e) {
            return;
        } finally {
            if (!stay) {
                this.finishAndRemoveTask();
            }
            this.releaseResources();
        }
    }

    /**
     * Registers the Dart UI's channels and event streams on this activity's engine; the names not
     * spelled at their channels are in ChannelNames. The link queued for this activity is taken
     * here, through pendingAction.
     */
    @Override
    public final void configureEngine(ProfileHost engine) {
        final ChannelMessenger messenger = engine.engine.messenger;
        // Invoked once here; the value is captured for the session's supplier, so every later read
        // returns this same link.
        final Object initialLink = this.pendingAction.invoke();
        // Shared journal files left in the cache are deleted once per process, off the main thread.
        AppExecutors.executor.execute(new ValueTask(6, this));
        DeviceInitializer.initDevice(engine, this);
        ProfileVault.resetProfileVault(engine);
        // Kept so cleanUpEngine can unregister its network callback.
        this.engineHolder = new PrivateDnsChannel(messenger, this);
        new ChannelWrapper(messenger, ChannelNames.VPN, 1)
                .setMethodCallHandler(new VpnMethodHandler(new AtomicBoolean(false), this, false));
        // The application context, which outlives this activity.
        ProbeClient.appContext = getApplicationContext();
        NetWatcher.init(getApplicationContext());
        new ChannelWrapper(messenger, ChannelNames.XRAY, 1).setMethodCallHandler(new ChannelDispatcher(16));
        new ChannelWrapper(messenger, ChannelNames.APPS, 1)
                .setMethodCallHandler(new PluginCallHandler(this, 0));
        new ChannelWrapper(messenger, ChannelNames.GEO, 1)
                .setMethodCallHandler(new PluginCallHandler(this, 2));
        new ChannelWrapper(messenger, ChannelNames.NETWATCH, 1)
                .setMethodCallHandler(new PluginCallHandler(this, 3));
        new ChannelWrapper(messenger, ChannelNames.JOURNAL, 1)
                .setMethodCallHandler(new PluginCallHandler(this, 4));
        // The connect client registers its own handler.
        this.tabState = new Connection(messenger, true);
        this.healthChannel = new ActionChannel(messenger);
        this.healthChannel.channel.setMethodCallHandler(new PrivateDnsChannelHandler(1, this.healthChannel));
        // Both suppliers are read lazily: taskMatched as it stands when asked, and the link taken
        // above.
        this.activeSession = new TakeInitialState(() -> this.taskMatched, () -> initialLink);
        SessionHolder.instance.takeInitialState = this.activeSession;
        new ChannelWrapper(messenger, ChannelNames.LINK, 1)
                .setMethodCallHandler(new PrivateDnsChannelHandler(4, this.activeSession));
        this.channelHolder = new Channel(messenger, this, true, null);
        // From here on onActivityResult handles file picker results.
        this.fileRouting = new FilePickerState(this);
        new ChannelWrapper(messenger, ChannelNames.ROUTING, 1)
                .setMethodCallHandler(new PrivateDnsChannelHandler(8, this.fileRouting));
        new ChannelWrapper(messenger, ChannelNames.UPDATE, 1).setMethodCallHandler(
                new PrivateDnsChannelHandler(9, new ChannelBinding(new UpdateChannel(this))));
        // Each stream handler reaches its sink through a static property of ActiveSession or
        // CoreEngine.
        new ChannelWrapper(messenger, ChannelNames.STATE, 1).setStreamHandler(new SinkStream(
                new StaticFieldProperty(null, ActiveSession.class, "eventSink",
                        "getEventSink()Lunnamed/EventSink;", 0, 2),
                new EngineCallbackSwitch(11)));
        new ChannelWrapper(messenger, ChannelNames.PHASE, 1).setStreamHandler(new SinkStream(
                new StaticFieldProperty(null, ActiveSession.class, "sink",
                        "getSink()Lunnamed/EventSink;", 0, 3),
                new EngineCallbackSwitch(10)));
        new ChannelWrapper(messenger, ChannelNames.ZONE, 1).setStreamHandler(new SinkStream(
                new StaticFieldProperty(null, CoreEngine.class, "eventSink",
                        "getEventSink()Lunnamed/EventSink;", 0, 0),
                new EngineCallbackSwitch(3)));
        new ChannelWrapper(messenger, ChannelNames.ENGINE, 1).setStreamHandler(new SinkStream(
                new StaticFieldProperty(null, ActiveSession.class, "engineSink",
                        "getEngineSink()Lunnamed/EventSink;", 0, 1),
                null));
    }

    /**
     * Before the engine is let go, its channels get the handlers that answer as detached: the
     * connect client leaves the always-on queue, the health action waits in ObjectIds for the next
     * window, and the private DNS callback is unregistered.
     */
    @Override
    public final void cleanUpEngine(ProfileHost engine) {
        final ChannelMessenger messenger = engine.engine.messenger;
        new ChannelWrapper(messenger, ChannelNames.VPN, 1)
                .setMethodCallHandler(new VpnMethodHandler(new AtomicBoolean(true), this, false));
        // Dereferences fields set by configureEngine, so it must follow configureEngine on the
        // same instance.
        final Connection client = this.tabState;
        client.closed = true;
        AlwaysOnController.state.queue.remove(client);
        client.channel.setMethodCallHandler(new ChannelDispatcher(2));
        final ActionChannel health = this.healthChannel;
        health.detached = true;
        health.channel.setMethodCallHandler(new ChannelDispatcher(6));
        // Cleared only while it is still this channel's listener, so one set by another instance
        // stays.
        if (ObjectIds.actionListener == health.listener) {
            ObjectIds.actionListener = null;
        }
        this.channelHolder.close();
        new ChannelWrapper(messenger, ChannelNames.MESSAGES, 1)
                .setMethodCallHandler(new ChannelDispatcher(11));
        final PrivateDnsChannel privateDns = this.engineHolder;
        privateDns.enabled = true;
        // Only a registered callback is unregistered; unregistering one that is not registered
        // throws.
        if (privateDns.networkCallback != null) {
            this.getSystemService(ConnectivityManager.class)
                    .unregisterNetworkCallback(privateDns.networkCallback);
        }
        privateDns.channel.setMethodCallHandler(new ChannelDispatcher(15));
    }

}
