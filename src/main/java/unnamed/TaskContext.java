/*
 * An immutable mode holder whose toString names the mode.
 */
package unnamed;

/**
 * How a task on the shared pool runs: 0 computing, 1 blocking (kotlinx scheduling TaskContext).
 */
public final class TaskContext {
    public final int taskMode;

    public TaskContext(int taskMode) {
        this.taskMode = taskMode;
    }

    @Override
    public String toString() {
        // Only 1 prints Blocking; 0 and any other value print NonBlocking.
        return taskMode == 1 ? "Blocking" : "NonBlocking";
    }
}
