/*
 * Pairs a platform ActivityManager.AppTask with its TaskEntry; both are final and set only at
 * construction.
 */
package unnamed;

import android.app.ActivityManager;

public final class TaskRecord {
    public final ActivityManager.AppTask appTask;
    public final TaskEntry entry;

    public TaskRecord(ActivityManager.AppTask appTask, TaskEntry entry) {
        this.appTask = appTask;
        this.entry = entry;
    }
}
