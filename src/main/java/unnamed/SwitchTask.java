package unnamed;

import android.app.job.JobParameters;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import shop.xash.MainActivity;
import shop.xash.MessagesJob;

/**
 * Runs one of several deferred actions chosen by kind. The types of first and second depend on
 * kind.
 */
public final class SwitchTask implements EngineWork {

    // --- Fields ---
    public final int kind;
    public final Object first;
    public final Object second;

    // --- Constructors ---

    public SwitchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // --- Methods ---

    // Runs the deferred action selected by kind.
    @Override
    public final Object invoke() {
        // Unit is the no-value result returned by every case except kind 1 and the default case.
        Unit u = Unit.INSTANCE;
        Object result = null;

        // Each case casts first and second to its own types, so a kind paired with the wrong
        // arguments fails with ClassCastException.
        switch (this.kind) {
            case 0: {
                ActionChannel index = (ActionChannel) this.first;
                String tag = (String) this.second;
                SuccessCallback callback = index.listener;
                // Clears the shared callback only if it still belongs to this index, so a newer
                // registration is left in place.
                if (ObjectIds.actionListener == callback) {
                    ObjectIds.actionListener = null;
                }
                // Only the first tag seen is kept. Later tags never overwrite it.
                if (ObjectIds.pendingAction == null) {
                    ObjectIds.pendingAction = tag;
                }
                return u;
            }
            case 1: {
                CreationState ts = (CreationState) this.first;
                SessionRegistry st = (SessionRegistry) this.second;
                // Takes at most one task, and only while expanded. The flag is cleared first, so a
                // second call returns null. A collapsed state or an empty queue also returns null.
                if (ts.firstCreate) {
                    ts.firstCreate = false;
                    ArrayList items = st.queue;
                    if (!items.isEmpty()) {
                        result = (PendingEntry) items.remove(0);
                    }
                }
                return result;
            }
            case 2: {
                List entries = (List) this.first;
                LaunchDecision la = (LaunchDecision) this.second;
                LinkedHashSet pendingIds = MainActivity.liveActivities;
                // A null list is ignored. Only the first entry whose id matches is moved to front.
                // No match, or a null wanted id, does nothing.
                if (entries != null) {
                    for (Object entry : entries) {
                        int entryId = ((TaskRecord) entry).entry.taskId;
                        Integer wantedId = la.yieldTo;
                        if (wantedId != null && entryId == wantedId.intValue()) {
                            result = entry;
                            break;
                        }
                    }
                    TaskRecord found = (TaskRecord) result;
                    if (found != null) {
                        found.appTask.moveToFront();
                    }
                    return u;
                }
                return u;
            }
            case 3: {
                Channel entryTag = (Channel) this.first;
                String tag = (String) this.second;
                SerializablePattern pattern = NotificationStore.idFormat;
                SuccessCallback callback = entryTag.listener;
                if (NotificationStore.listener == callback) {
                    NotificationStore.listener = null;
                }
                if (NotificationStore.pendingAction == null) {
                    NotificationStore.pendingAction = tag;
                }
                return u;
            }
            case 4: {
                Slots ls = (Slots) this.first;
                QueuedAction tl = (QueuedAction) this.second;
                // Completes with false only if the listener was still registered, so an already
                // removed listener is not completed again here.
                if (((ActionQueue) ls.second).remove(tl)) {
                    tl.callback.deliver(Boolean.FALSE);
                }
                return u;
            }
            case 5: {
                MessagesJob job = (MessagesJob) this.first;
                JobParameters parameters = (JobParameters) this.second;
                int jobId = MessagesJob.defaultCode;
                // Removes the pending runnable first so it cannot run after the job is released.
                WindowHold.mainHandler().removeCallbacks(job.timeoutTask);
                if (WindowHold.listener == job.engineCallback) {
                    WindowHold.listener = null;
                }
                job.engine = null;
                Slots machine = WindowHold.state;
                if (machine.third == WindowOwner.messagesJob) {
                    machine.reset();
                }
                if (!job.engineCancelled) {
                    Log.i("MessagesJob", "ran");
                }
                // Skips jobFinished once the job has been stopped.
                if (!job.stopped) {
                    job.jobFinished(parameters, false);
                }
                return u;
            }
            default: {
                Context context = (Context) this.first;
                ZoneMode mode = (ZoneMode) this.second;
                // Ordinal 0 yields the empty list, and 1 or 2 build one notice. Other ordinals
                // throw. A failure while building is logged and the empty list is returned.
                List notices = EmptyList.INSTANCE;
                try {
                    int ordinal = mode.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1 && ordinal != 2) {
                            throw new IllegalStateFailure();
                        }
                        notices = CollectionUtils.toList(CollectionUtils.buildNotices(context,
                                new NoticeAction(71, "find",
                                "\u041d\u0430\u0439\u0442\u0438 \u0440\u0430\u0431\u043e\u0447\u0438\u0439 \u0441\u0435\u0440\u0432\u0435\u0440")));
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e, "not added: ", "ZoneNotice");
                }
                return notices;
            }
        }
    }
}
