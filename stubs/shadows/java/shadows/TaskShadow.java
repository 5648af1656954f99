// Stand-in for the system's record of an activity's task (Robolectric gives every activity task 0):
// a Robolectric shadow of Activity, named in src/test/resources/robolectric.properties. Under the
// start, each activity has the task id the start's activity manager (shop.xash.Tasks) gave it, and
// finishAndRemoveTask asks it to remove that task; elsewhere it acts as Robolectric's own.
package shadows;

import android.app.Activity;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class TaskShadow extends ShadowActivity {
    /** Task ids of the activities the start created. */
    public static final Map<Activity, Integer> taskIds = new WeakHashMap<>();

    /** Tasks whose activity asked for their removal. */
    public static final Set<Integer> removed = ConcurrentHashMap.newKeySet();

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected int getTaskId() {
        // An activity the start did not register gets task id 0 here; on a device every activity
        // has its task's real id.
        return taskIds.getOrDefault(activity, 0);
    }

    @Implementation
    @Override
    protected void finishAndRemoveTask() {
        super.finishAndRemoveTask();
        if (taskIds.containsKey(activity)) {
            removed.add(taskIds.get(activity));
        }
    }
}
