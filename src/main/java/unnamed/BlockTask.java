package unnamed;

public final class BlockTask extends DeadlineTask {
  public final Runnable block;

  public BlockTask(Runnable runnable, long delayMillis, Scheduler taskCompletionCallback) {
    super(delayMillis, taskCompletionCallback);
    this.block = runnable;
  }

  @Override
  public final void run() {
    // The finally step runs even when block throws; the exception still propagates.
    try {
      this.block.run();
    } finally {
      // getClass() acts as a null check on callback.
      this.pendingOps.getClass();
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
    sb.append(this.operationQueue);
    sb.append(", ");
    sb.append(this.pendingOps);
    sb.append("]");
    return sb.toString();
  }
}
