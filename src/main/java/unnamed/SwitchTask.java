/*
 * Bundles one deferred action into an EngineWork. kind picks the action, and first and second
 * carry its arguments, which invoke casts to the types that action needs. Most actions clear or
 * update shared static state and return Unit. Kind 1 returns a dequeued PendingEntry or null, and
 * the default branch returns a list of notices.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import shop.xash.MessagesJob;

public final class SwitchTask implements EngineWork {

    /**
     * Values 0 to 5 each select their own case; any other value falls to the notice-building
     * default.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public SwitchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // Runs the deferred action selected by kind.
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object result = null;

        switch (this.kind) {
            case 0: {
                ActionChannel channel = (ActionChannel) this.first;
                String tag = (String) this.second;
                SuccessCallback callback = channel.listener;
                // Clears the shared callback only if it still belongs to this channel, so a newer
                // registration is left in place.
                if (ObjectIds.actionListener == callback) {
                    ObjectIds.actionListener = null;
                }
                // The tag is written only while no pending action is set, so the first recorded
                // tag is kept over later ones.
                if (ObjectIds.pendingAction == null) {
                    ObjectIds.pendingAction = tag;
                }
                return unit;
            }
            case 1: {
                CreationState state = (CreationState) this.first;
                SessionRegistry registry = (SessionRegistry) this.second;
                // firstCreate limits the dequeue to one call per state; once it is cleared, later
                // calls return null without touching the queue.
                if (state.firstCreate) {
                    state.firstCreate = false;
                    ArrayList items = registry.queue;
                    if (!items.isEmpty()) {
                        result = (PendingEntry) items.remove(0);
                    }
                }
                return result;
            }
            case 2: {
                List entries = (List) this.first;
                LaunchDecision decision = (LaunchDecision) this.second;
                // A null list is handled like an empty one: nothing moves and Unit is returned.
                if (entries != null) {
                    for (Object entry : entries) {
                        int entryId = ((TaskRecord) entry).entry.taskId;
                        Integer wantedId = decision.yieldTo;
                        // A null yieldTo matches nothing. Example: yieldTo 7 with task ids 3 and 7
                        // picks the second record, whose task is moved to the front.
                        if (wantedId != null && entryId == wantedId.intValue()) {
                            result = entry;
                            break;
                        }
                    }
                    TaskRecord found = (TaskRecord) result;
                    if (found != null) {
                        found.appTask.moveToFront();
                    }
                    return unit;
                }
                return unit;
            }
            case 3: {
                Channel channel = (Channel) this.first;
                String tag = (String) this.second;
                SuccessCallback callback = channel.listener;
                // Same release-and-record steps as kind 0, applied to NotificationStore's fields
                // instead of ObjectIds.
                if (NotificationStore.listener == callback) {
                    NotificationStore.listener = null;
                }
                if (NotificationStore.pendingAction == null) {
                    NotificationStore.pendingAction = tag;
                }
                return unit;
            }
            case 4: {
                Slots slots = (Slots) this.first;
                QueuedAction action = (QueuedAction) this.second;
                // The callback gets false only when this call removed the action, so an action no
                // longer queued gets nothing from here.
                if (((ActionQueue) slots.second).remove(action)) {
                    action.callback.deliver(Boolean.FALSE);
                }
                return unit;
            }
            case 5: {
                MessagesJob job = (MessagesJob) this.first;
                JobParameters parameters = (JobParameters) this.second;
                // Drops the pending timeout task first, so it does not run after the job is
                // finished here.
                WindowHold.mainHandler().removeCallbacks(job.timeoutTask);
                if (WindowHold.listener == job.engineCallback) {
                    WindowHold.listener = null;
                }
                job.engine = null;
                Slots machine = WindowHold.state;
                // The shared state is reset only while its third slot still refers to
                // WindowOwner.messagesJob.
                if (machine.third == WindowOwner.messagesJob) {
                    machine.reset();
                }
                if (!job.engineCancelled) {
                    Log.i("MessagesJob", "ran");
                }
                // Skipped once the job is stopped; the false argument asks the scheduler not to
                // reschedule.
                if (!job.stopped) {
                    job.jobFinished(parameters, false);
                }
                return unit;
            }
            default: {
                Context context = (Context) this.first;
                ZoneMode mode = (ZoneMode) this.second;
                // Starts empty and stays the result for ordinal 0 and whenever building fails,
                // since it is reassigned only after toList returns.
                List notices = EmptyList.INSTANCE;
                try {
                    int ordinal = mode.ordinal();
                    if (ordinal != 0) {
                        // Ordinals 1 and 2 build the notice; any other nonzero ordinal throws
                        // IllegalStateFailure.
                        if (ordinal != 1 && ordinal != 2) {
                            throw new IllegalStateFailure();
                        }
                        notices = CollectionUtils.toList(CollectionUtils.buildNotices(context,
                                new NoticeAction(71, "find",
                                "\u041d\u0430\u0439\u0442\u0438 \u0440\u0430\u0431\u043e\u0447\u0438\u0439 \u0441\u0435\u0440\u0432\u0435\u0440")));
                    }
                } catch (Exception e) {
                    // Exceptions are logged under the ZoneNotice tag instead of reaching the
                    // caller.
                    ErrorLogger.log(e, "not added: ", "ZoneNotice");
                }
                return notices;
            }
        }
    }
}
