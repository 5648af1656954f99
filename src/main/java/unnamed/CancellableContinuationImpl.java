/*
 * Holds the single result of a suspended call: whichever of resumeWith or cancel first fills the
 * PENDING slot wins, and later calls are ignored. getResult either returns a result that is
 * already there or marks the continuation suspended; in that case complete passes the value on to
 * delegate. initCancellability registers a ResumeHandler with the context's job, and every
 * completion drops that registration through detachChild. State changes happen under the object's
 * monitor, while resuming delegate and disposing handles happen outside it.
 */
package unnamed;

/**
 * A continuation that a suspending call resumes once, and that is cancelled with the job of its
 * context (kotlinx.coroutines.CancellableContinuationImpl). delegate is the continuation it
 * resumes.
 */
public class CancellableContinuationImpl implements Resumable, FrameNode {
    /**
     * A private marker that no caller can pass in, so result == PENDING means no value has been
     * stored yet.
     */
    private static final Object PENDING = new Marker("PENDING");

    public final int resumeMode;
    public final Resumable delegate;

    private Object result = PENDING;
    /**
     * Set by getResult when it finds no result; it tells complete that the caller has returned
     * COROUTINE_SUSPENDED and has to be resumed through delegate.
     */
    private boolean suspended;
    private CancelHandle handler;
    private DisposableHandle parentHandle;

    public CancellableContinuationImpl(int resumeMode, Resumable delegate) {
        this.resumeMode = resumeMode;
        this.delegate = delegate;
    }

    /** Makes this continuation cancelled when the job of its context is. */
    public final void initCancellability() {
        ContextElement job = getContext().get(JobSupport.KEY);
        if (job != null) {
            parentHandle = ((JobSupport) job).invokeOnCompletion(new ResumeHandler(this));
        }
    }

    public final synchronized void invokeOnCancellation(CancelHandle handle) {
        this.handler = handle;
    }

    /** The result when it is there already; otherwise this call suspends and COROUTINE_SUSPENDED is returned. */
    public final Object getResult() {
        Object value;
        synchronized (this) {
            // Setting suspended under the same lock that complete uses means a result that arrives
            // later sees the flag and resumes delegate, while a result that arrived earlier is
            // returned here directly.
            if (result == PENDING) {
                suspended = true;
                return SuspendMarker.COROUTINE_SUSPENDED;
            }
            value = result;
        }
        ResultUtils.throwOnFailure(value);
        return value;
    }

    @Override
    public final void resumeWith(Object value) {
        complete(value);
    }

    /** Cancels this continuation with cause. */
    public final void cancel(Throwable cause) {
        CancelHandle handle;
        synchronized (this) {
            handle = handler;
        }
        // The handler is disposed only when this cancel is the completion that wins and the
        // handler is a DisposeOnCancel; a continuation that already has a result ignores the
        // cancel.
        if (complete(new FailureResult(cause)) && handle instanceof DisposeOnCancel) {
            ((DisposeOnCancel) handle).handle.dispose();
        }
    }

    private boolean complete(Object value) {
        boolean resumeNow;
        synchronized (this) {
            // Only the first completion is stored; any later resumeWith or cancel returns false
            // and has no effect.
            if (result != PENDING) {
                return false;
            }
            result = value;
            resumeNow = suspended;
        }
        // The job registration is dropped before resuming, so a later cancellation of the job no
        // longer reaches this continuation.
        detachChild();
        // If getResult has not run yet, the value just stays stored, and getResult returns it
        // instead of suspending.
        if (resumeNow) {
            delegate.resumeWith(value);
        }
        return true;
    }

    /** The exception this continuation is cancelled with when job is. */
    public Throwable getCancellationCause(JobHandle job) {
        return job.cancellationException();
    }

    /** Whether a cancellation may be postponed to the dispatched continuation (a reusable one). */
    public final boolean isReusable() {
        return resumeMode == 4 && delegate instanceof DispatchedContinuation;
    }

    /** Detaches this continuation from the job of its context. */
    public final void detachChild() {
        DisposableHandle handle;
        // Swapping the handle for null under the lock makes dispose run at most once, even when
        // two threads detach at the same time.
        synchronized (this) {
            handle = parentHandle;
            parentHandle = null;
        }
        if (handle != null) {
            handle.dispose();
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return delegate.getContext();
    }

    @Override
    public final FrameNode getCallerFrame() {
        return delegate instanceof FrameNode ? (FrameNode) delegate : null;
    }

    public String getName() {
        return "CancellableContinuation";
    }

    @Override
    public String toString() {
        // Produces text such as CancellableContinuation(<delegate>)@1b6d3586, where the suffix is
        // the identity hash in hex.
        return getName() + "(" + delegate + ")@" + Integer.toHexString(System.identityHashCode(this));
    }
}
