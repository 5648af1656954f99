package unnamed;

// A plain job (kotlinx.coroutines.JobImpl), settled when some owner up the state chain already
// reports isDone().
public class JobImpl extends JobSupport {
  public final boolean settled;

  public JobImpl() {
    super(true);
    initParentJob(null);

    boolean settled = true;
    Object state = parentHandleUpdater.get(this);
    OwnerRef handle = (state instanceof ChildHandleNode) ? (ChildHandleNode) state : null;
    if (handle != null) {
      JobSupport parent = handle.owner();
      // The walk follows owners while each state is a ChildHandleNode, and any done owner
      // settles it.
      while (true) {
        if (parent.isDone()) break;
        Object parentState = parentHandleUpdater.get(parent);
        OwnerRef parentHandle =
            (parentState instanceof ChildHandleNode) ? (ChildHandleNode) parentState : null;
        if (parentHandle == null) {
          settled = false;
          break;
        } else {
          parent = parentHandle.owner();
        }
      }
    } else {
      // If its own state is no child handle, it is never settled.
      settled = false;
    }
    // Computed once here, so isDone never changes afterward.
    this.settled = settled;
  }

  public boolean isDone() {
    return settled;
  }

  public boolean isCancellable() {
    return true;
  }
}
