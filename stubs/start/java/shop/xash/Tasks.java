// Stand-in for the system's activity manager under the start (Robolectric only records the
// activities an app starts): each activity started is printed, and the app's own are created as
// Android does for the app's one task affinity. An activity that another app starts (a link the
// user opens there) joins that app's task, which the app's task list does not show. An intent reaches the app's task that has live
// activities: when it names that task's root activity with the task's base intent, the task just
// comes to the front; else a new instance goes on top of it. With no such task, a new task begins,
// its base intent this one. Finished activities are destroyed, the top of the front task is the
// resumed one, and the app's task list (ActivityManager.getAppTasks) reports each task's id, base
// intent and number of live activities. A task stays listed, empty, until it is removed
// (finishAndRemoveTask of its activity or of its AppTask).
package shop.xash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.util.ReflectionHelpers;

import shadows.TaskShadow;

/**
 * start, back and closeAll change the static task list and the resumed, started and stopped
 * controllers. update destroys finished activities, drops tasks asked to go, and then resumes the
 * front task's top through toFront. Every change ends in publish, which rebuilds the app-task list
 * of the shadow ActivityManager. TaskShadow.taskIds records the task id of each created activity,
 * and an id found in TaskShadow.removed makes update drop that task.
 */
final class Tasks {
    private static final class Task {
        final int id;
        final Intent base;
        final boolean foreign;
        final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        final ActivityManager.AppTask appTask = ShadowAppTask.newInstance();

        Task(int id, Intent base, boolean foreign) {
            this.id = id;
            this.base = base;
            this.foreign = foreign;
        }
    }

    /** The app's tasks, the front one first. */
    private static final List<Task> tasks = new ArrayList<>();
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private static final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
    private static ActivityController<? extends Activity> resumed;
    private static int nextId = 100;

    private Tasks() {
    }

    /** The activity on top of the front task, or null. */
    static Activity top() {
        for (Task task : tasks) {
            if (!task.stack.isEmpty()) {
                return task.stack.get(task.stack.size() - 1).get();
            }
        }
        return null;
    }

    /**
     * Starts the activity of the intent, as the app or the system does (the app's task rules), or
     * as another app does (fromOtherApp: the activity joins that app's task, which is not the app's).
     */
    static void start(Intent intent, boolean fromOtherApp) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null && intent.getAction() != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            component = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        FlutterJNI.print("!! start " + (component == null ? "-" : component.getClassName()) + " "
                + intent.getAction() + " " + intent.getDataString());
        // An activity of another app is only printed and never run here, while Android would start
        // it in that app.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return;
        }
        intent = new Intent(intent).setComponent(component);
        // Intent flags and launch modes are not read: every start from the app lands on its one
        // task with live activities. Android honors flags such as FLAG_ACTIVITY_CLEAR_TOP and
        // launch modes such as singleTop.
        Task task = null;
        for (Task t : tasks) {
            if (!t.stack.isEmpty() && !t.foreign && !fromOtherApp) {
                task = t;
                break;
            }
        }
        if (task == null) {
            task = new Task(nextId++, intent, fromOtherApp);
        } else if (component.equals(task.base.getComponent()) && intent.filterEquals(task.base)) {
            toFront(task);
            return;
        }
        tasks.remove(task);
        tasks.add(0, task);
        ActivityController<? extends Activity> covered = resumed;
        pauseResumed();
        ActivityController<? extends Activity> created;
        try {
            created = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        TaskShadow.taskIds.put(created.get(), task.id);
        task.stack.add(created);
        publish();
        created.create();
        if (!created.get().isFinishing()) {
            created.start().postCreate(null).resume().visible();
            started.add(created);
            resumed = created;
            if (covered != null) {
                covered.stop();
                stopped.add(covered);
            }
        }
        update();
    }

    /** The user's back on the top activity: it finishes. */
    static void back() {
        Activity top = top();
        if (top != null) {
            top.finish();
        }
        update();
    }

    /** Destroys what finished, removes the tasks asked to go, resumes the top; true when something changed. */
    static boolean update() {
        boolean changed = false;
        for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
            Task task = it.next();
            boolean remove = TaskShadow.removed.remove(task.id)
                    || Boolean.TRUE.equals(ReflectionHelpers.getField(shadowOf(task.appTask), "isFinished"));
            for (Iterator<ActivityController<? extends Activity>> s = task.stack.iterator(); s.hasNext(); ) {
                ActivityController<? extends Activity> activity = s.next();
                if (remove || activity.get().isFinishing()) {
                    if (activity == resumed) {
                        pauseResumed();
                    }
                    if (started.remove(activity) && !stopped.remove(activity)) {
                        activity.stop();
                    }
                    activity.destroy();
                    s.remove();
                    changed = true;
                }
            }
            if (remove) {
                it.remove();
                changed = true;
            }
        }
        if (resumed == null && top() != null) {
            for (Task task : tasks) {
                if (!task.stack.isEmpty()) {
                    toFront(task);
                    break;
                }
            }
            changed = true;
        }
        if (changed) {
            publish();
        }
        return changed;
    }

    /** Closes every activity, as when the app goes away. */
    static void closeAll() {
        for (Task task : tasks) {
            for (ActivityController<? extends Activity> activity : task.stack) {
                activity.get().finish();
            }
        }
        update();
        tasks.clear();
        publish();
    }

    private static void toFront(Task task) {
        tasks.remove(task);
        tasks.add(0, task);
        ActivityController<? extends Activity> top = task.stack.get(task.stack.size() - 1);
        if (top != resumed) {
            pauseResumed();
            if (stopped.remove(top)) {
                top.restart();
            }
            top.resume();
            resumed = top;
        }
        publish();
    }

    private static void pauseResumed() {
        if (resumed != null) {
            resumed.pause();
            resumed = null;
        }
    }

    /** The app's task list as ActivityManager reports it. */
    private static void publish() {
        List<ActivityManager.AppTask> list = new ArrayList<>();
        for (Task task : tasks) {
            if (task.foreign) {
                continue;
            }
            ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
            info.taskId = task.id;
            info.persistentId = task.id;
            info.numActivities = task.stack.size();
            info.baseIntent = task.base;
            shadowOf(task.appTask).setTaskInfo(info);
            list.add(task.appTask);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(list);
    }
}
