/*
 * Creates an active job with no parent, then walks the chain of parent handles once to decide
 * whether it handles its children's exceptions.
 */
package unnamed;

// A plain job (kotlinx.coroutines.JobImpl); it handles its children's exceptions when some job up
// its parent chain already does.
public class JobImpl extends JobSupport {
  public final boolean handlesException;

  public JobImpl() {
    super(true);
    // No parent is linked, so the handle read below is null; the constructor takes the else branch
    // and handlesException is false.
    initParentJob(null);

    boolean handlesException = true;
    Object state = parentHandleUpdater.get(this);
    OwnerRef handle = (state instanceof ChildHandleNode) ? (ChildHandleNode) state : null;
    if (handle != null) {
      JobSupport parent = handle.owner();
      // The walk follows owners while each state is a ChildHandleNode, and any owner that
      // handles exceptions decides it.
      while (true) {
        if (parent.handlesException()) break;
        Object parentState = parentHandleUpdater.get(parent);
        OwnerRef parentHandle =
            (parentState instanceof ChildHandleNode) ? (ChildHandleNode) parentState : null;
        // If the walk reaches an owner whose state is not a ChildHandleNode before finding one
        // that handles exceptions, the result is false.
        if (parentHandle == null) {
          handlesException = false;
          break;
        } else {
          parent = parentHandle.owner();
        }
      }
    } else {
      // If its own state is no child handle, it never handles exceptions.
      handlesException = false;
    }
    // Computed once here, so handlesException never changes afterward.
    this.handlesException = handlesException;
  }

  public boolean handlesException() {
    return handlesException;
  }

  /**
   * Cancelling a JobImpl completes it at once as failed, instead of leaving it cancelling.
   */
  public boolean completesOnCancel() {
    return true;
  }
}
