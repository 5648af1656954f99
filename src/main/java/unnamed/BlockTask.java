/*
 * Task that wraps a Runnable with the submission time and task context held by the base Task, runs
 * it, and prints itself as the block's class, its hex address, the time and the context.
 */
package unnamed;

public final class BlockTask extends Task {
  public final Runnable block;

  public BlockTask(Runnable runnable, long submissionTime, TaskContext taskContext) {
    super(submissionTime, taskContext);
    this.block = runnable;
  }

  @Override
  public final void run() {
    try {
      this.block.run();
    } finally {
      // getClass() acts as a null check on taskContext.
      this.taskContext.getClass();
    }
  }

  @Override
  public final String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("Task[");
    sb.append(this.block.getClass().getSimpleName());
    sb.append("@");
    sb.append(DebugStrings.hexAddress(this.block));
    sb.append(", ");
    sb.append(this.submissionTime);
    sb.append(", ");
    sb.append(this.taskContext);
    sb.append("]");
    return sb.toString();
  }
}
