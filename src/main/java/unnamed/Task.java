/*
 * Pool tasks extend this and supply run. The base only stores the submission timestamp and the
 * TaskContext whose taskMode tells computing from blocking.
 */
package unnamed;

/**
 * A task for the shared pool (kotlinx scheduling Task): when it was submitted and how it runs.
 * Both fields can change after construction.
 */
public abstract class Task implements Runnable {

    public long submissionTime;
    public TaskContext taskContext;

    public Task(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}
