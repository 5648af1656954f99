/*
 * State changes happen under the object's monitor, and listeners, child notifications and the
 * parent callback run only after the lock is released. Listeners wait in a list until completion
 * copies and clears it, and JobCancellingNode listeners hear only of failures. A failure that is
 * not a cancellation travels up through the ChildHandle stored in _parentHandle. While the job is
 * cancelling, a later normal result is turned into a failure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A job (kotlinx.coroutines.JobSupport), kept simple: it is incomplete (an Incomplete) until
 * makeCompleting stores its final state, once; it then tells its completion handlers. Cancelling
 * a job whose cancellation does not complete it at once leaves it cancelling (a Completion) until
 * then. A child is linked to its parent through a handle: a failed child cancels its parent, and
 * a failing parent its children.
 */
public class JobSupport implements ContextElement, JobHandle, ChildJob {
    /** The key of a job in a context (Job.Key). */
    public static final ContextKey KEY = new ContextKey() {
        @Override
        public String toString() {
            return "Job";
        }
    };

    /** Holds the handle in the parent job, or null. */
    public static final AtomicReferenceFieldUpdater parentHandleUpdater =
            AtomicReferenceFieldUpdater.newUpdater(JobSupport.class, Object.class, "_parentHandle");

    /** The state of every job that is not complete yet. */
    private static final Incomplete INCOMPLETE = new Incomplete() {
        @Override
        public boolean isDone() {
            return false;
        }

        @Override
        public WindowLayoutInfo getResult() {
            return null;
        }
    };

    /**
     * Read and written only through parentHandleUpdater, which requires this field to be volatile
     * and named exactly so; null means there is no parent.
     */
    private volatile Object _parentHandle;
    /**
     * Replaced by the final state in makeCompleting, or earlier by a Completion when the job is
     * cancelled.
     */
    private Object state = INCOMPLETE;
    private boolean started;
    /**
     * Guarded by this; emptied when the job completes.
     */
    private final List<JobListener> listeners = new ArrayList<>();

    public JobSupport(boolean active) {
        this.started = active;
    }

    /** Links this job to its parent, or to none. */
    public final void initParentJob(JobSupport parent) {
        if (parent == null) {
            parentHandleUpdater.set(this, null);
            return;
        }
        // The handle is stored before it is registered, because registering on a parent that is
        // already complete runs the handle at once.
        ChildHandleNode handle = new ChildHandleNode(this);
        parentHandleUpdater.set(this, handle);
        parent.invokeOnCompletion(handle);
    }

    /** Runs handler when this job completes, at once if it already has. */
    public final DisposableHandle invokeOnCompletion(JobListener handler) {
        // Set before the lock is taken, so a handler that runs immediately below already knows its
        // job and can dispose itself.
        handler.job = this;
        synchronized (this) {
            if (state instanceof Incomplete) {
                listeners.add(handler);
                return handler;
            }
        }
        // Runs outside the lock; a handler on a completed job gets the final state's failure
        // cause, or null.
        notifyListener(handler, causeOf(state));
        return handler;
    }

    final synchronized void removeListener(JobListener handler) {
        listeners.remove(handler);
    }

    public final synchronized Object getState() {
        return state;
    }

    /** Starts a job that was created lazily: 1 when this call started it, 0 when it was running. */
    public final synchronized int registerAwaiter(Object expected) {
        // Compares with expected by identity, not equals; a job constructed as active always
        // returns 0.
        if (state != expected || started) {
            return 0;
        }
        started = true;
        return 1;
    }

    /**
     * Completes this job with proposed as its final state (a Failed for a failure) and returns
     * it. Completing twice throws.
     */
    public final Object makeCompleting(Object proposed) {
        List<JobListener> toNotify;
        synchronized (this) {
            if (!(state instanceof Incomplete)) {
                throw new IllegalStateException("Job " + this + " is already complete, but is being completed with " + proposed);
            }
            // A proposal that is already a Failed keeps its own cause, even while the job is
            // cancelling.
            if (state instanceof Completion && !(proposed instanceof Failed)) {
                // A cancelled job that finishes normally still completes as cancelled.
                proposed = new Failed(((Completion) state).rootCause(), false);
            }
            state = proposed;
            // The list is copied and cleared under the lock, so listeners run unlocked and each
            // one is told only once.
            toNotify = new ArrayList<>(listeners);
            listeners.clear();
        }
        Throwable cause = causeOf(proposed);
        // Every listener gets the same cause. A throw from one goes to handleCompletionException,
        // and its default rethrow ends this method early.
        for (JobListener listener : toNotify) {
            notifyListener(listener, cause);
        }
        // Only real failures go up to the parent; a cancellation or a normal result leaves the
        // parent alone. For example, a Failed holding an IOException calls childCancelled on the
        // handle.
        if (cause != null && !(cause instanceof CancellationException)) {
            Object handle = parentHandleUpdater.get(this);
            if (handle instanceof ChildHandle) {
                ((ChildHandle) handle).childCancelled(cause);
            }
        }
        // Runs last, after the listeners and the parent have been told.
        onCompletion(proposed);
        return proposed;
    }

    private void notifyListener(JobListener listener, Throwable cause) {
        // A child hears of its parent only when the parent fails.
        if (cause == null && listener instanceof JobCancellingNode) {
            return;
        }
        try {
            listener.invoke(cause);
        } catch (Throwable e) {
            handleCompletionException(e);
        }
    }

    private static Throwable causeOf(Object state) {
        return state instanceof Failed ? ((Failed) state).cause : null;
    }

    /** Cancels this job with cause, or with a cancellation that names it. */
    public void onCancel(CancellationException cause) {
        // For example, onCancel(null) cancels with a JobCancelledException that reads Job was
        // cancelled, has no cause and points at this job.
        cancelJob(cause != null ? cause : new JobCancelledException(cancelledMessage(), null, this));
    }

    public void cancelJob(CancellationException cause) {
        cancelCoroutine(cause);
    }

    /**
     * Cancels this job with cause: it completes as failed at once when completesOnCancel, otherwise
     * it is cancelling, and its children are cancelled. False when it was complete already.
     */
    public final boolean cancelCoroutine(Throwable cause) {
        // Collected under the lock and notified after it is released, all with the same cause.
        List<JobListener> children = new ArrayList<>();
        synchronized (this) {
            if (!(state instanceof Incomplete)) {
                return false;
            }
            // A job that does not complete on cancel takes a Completion holding the cause;
            // cancelling it again while it is cancelling returns true and changes nothing.
            if (!completesOnCancel()) {
                if (state instanceof Completion) {
                    return true;
                }
                state = new Completion(cause);
                // Failure-only listeners are told now and removed, so completion does not tell
                // them again; all other listeners wait for completion.
                for (JobListener listener : listeners) {
                    if (listener instanceof JobCancellingNode) {
                        children.add(listener);
                    }
                }
                listeners.removeAll(children);
            }
        }
        // A job that completes on cancel fails at once, and all its listeners, including
        // failure-only ones, hear through makeCompleting.
        if (completesOnCancel()) {
            makeCompleting(new Failed(cause, false));
        }
        for (JobListener child : children) {
            notifyListener(child, cause);
        }
        return true;
    }

    /** A child failed with cause: this job is cancelled too; true when it handles the exception. */
    public final boolean childCancelled(Throwable cause) {
        // A child's cancellation is not a failure, so this job keeps running and true is returned.
        if (cause instanceof CancellationException) {
            return true;
        }
        // Returns true only if this job was still incomplete and handles exceptions; a parent that
        // has already completed returns false.
        return cancelCoroutine(cause) && handlesException();
    }

    @Override
    public final void parentCancelled(Object parentJob) {
        cancelCoroutine(((JobSupport) parentJob).cancellationException());
    }

    @Override
    public final CancellationException cancellationException() {
        Object current = getState();
        // A cancelling job reports its root cause, a completed job its Failed cause, and any other
        // state no cause.
        Throwable cause = current instanceof Completion ? ((Completion) current).rootCause() : causeOf(current);
        if (cause instanceof CancellationException) {
            return (CancellationException) cause;
        }
        // A cause that is not a cancellation is wrapped under the message Job failed; with no
        // cause at all, the message comes from cancelledMessage.
        return new JobCancelledException(cause != null ? "Job failed" : cancelledMessage(), cause, this);
    }

    public String cancelledMessage() {
        return "Job was cancelled";
    }

    /** Whether this job handles the exceptions of its failed children. */
    public boolean handlesException() {
        return true;
    }

    /** Whether cancelling this job completes it at once. */
    public boolean completesOnCancel() {
        // The default false leaves a cancelled job cancelling until makeCompleting is called.
        return false;
    }

    /** Whether this job runs a scope's block in the caller's coroutine. */
    public boolean shouldIntercept() {
        return false;
    }

    /** A completion handler threw exception. */
    public void handleCompletionException(Throwable exception) {
        // The default wraps the handler's exception and throws it out of notifyListener.
        throw new RuntimeException("Exception in completion handler of " + this, exception);
    }

    /** Called with the final state once this job is complete. */
    public void onCompletion(Object state) {
    }

    /** Called once this job is complete, when its completion did not come from its own block. */
    public void completeWith(Object state) {
    }

    /** Called when the coroutine's own block returned or threw and the job is complete. */
    public void resumeDirectly(Object state) {
        // By default, both completion paths end in the same hook.
        completeWith(state);
    }

    @Override
    public final ContextKey getKey() {
        return KEY;
    }

    @Override
    public ContextElement get(ContextKey key) {
        return key == KEY ? this : null;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        // A job is a single context element, so fold applies operation once, to this job.
        return operation.invoke(initial, this);
    }

    @Override
    public CoroutineContext plus(CoroutineContext other) {
        // Adding the empty context returns this job unchanged; otherwise other is folded, starting
        // from this job.
        return other == EmptyContext.INSTANCE ? this : (CoroutineContext) other.fold(this, new ContextCombiner(1));
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        // Removing the job key leaves the empty context; any other key leaves this job as it is.
        return key == KEY ? EmptyContext.INSTANCE : this;
    }

    @Override
    public String toString() {
        // Completion is tested first, so a cancelling job never reads as Active. For example, a
        // finished JobImpl prints JobImpl{Completed}@ followed by its identity hash in hex.
        return getClass().getSimpleName() + "{" + (getState() instanceof Completion ? "Cancelling" : getState() instanceof Incomplete ? "Active" : getState() instanceof Failed ? "Cancelled" : "Completed") + "}@" + Integer.toHexString(System.identityHashCode(this));
    }
}
