package unnamed;

/**
 * How a task on the shared pool runs: 0 computing, 1 blocking (kotlinx scheduling TaskContext).
 */
public final class Scheduler {
    public final int taskMode;

    public Scheduler(int taskMode) {
        this.taskMode = taskMode;
    }

    @Override
    public String toString() {
        return taskMode == 1 ? "Blocking" : "NonBlocking";
    }
}
