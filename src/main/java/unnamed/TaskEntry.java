/*
 * An immutable value describing one app task: its id, activity count, class name and action, all
 * set once in the constructor.
 */
package unnamed;

/** What MainActivity reads of one of the app's tasks. */
public final class TaskEntry {
    public final int taskId;
    public final int numActivities;
    public final String className;
    public final String action;

    public TaskEntry(int taskId, int numActivities, String className, String action) {
        this.taskId = taskId;
        this.numActivities = numActivities;
        this.className = className;
        this.action = action;
    }
}
