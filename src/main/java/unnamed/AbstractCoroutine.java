/*
 * Base for a task that is both a job and the continuation of the block it runs. The constructor
 * links it to the parent job in the given context and then adds itself to that context. start runs
 * a two-argument block in one of four modes. resumeWith turns the block's result or exception into
 * a completion state through makeCompleting. onCompletion later splits the final state between the
 * onFailure and onSuccess hooks, and exceptions raised at completion go to the handler found in
 * the context.
 */
package unnamed;

public abstract class AbstractCoroutine extends JobSupport implements Resumable, CoroutineScope {

    public final CoroutineContext context;

    public AbstractCoroutine(CoroutineContext parentContext, boolean active) {
        super(active);
        // Links to the parent job found in the context before this task adds itself to that
        // context.
        initParentJob((JobSupport) parentContext.get(JobSupport.KEY));
        // getContext and getCoroutineContext both return this context: the parent's context plus
        // this task.
        this.context = parentContext.plus(this);
    }

    @Override
    public final void handleCompletionException(Throwable exception) {
        // The handler is looked up in this.context, which already contains this task.
        CoroutineExceptionHandling.handleException(this.context, exception);
    }

    @Override
    public final void onCompletion(Object state) {
        // Any state that is not a Failed record, null included, is passed to onSuccess.
        if (state instanceof Failed) {
            Failed failed = (Failed) state;
            // handled is true when the Failed record's HANDLED flag is nonzero.
            onFailure(failed.cause, Failed.HANDLED.get(failed) != 0);
            return;
        }
        onSuccess(state);
    }

    /**
     * Empty hook for subclasses, called with the failure cause.
     */
    public void onFailure(Throwable throwable, boolean handled) {
    }

    /**
     * Empty hook for subclasses, called with the final state.
     */
    public void onSuccess(Object value) {
    }

    // Starts the block according to the start mode's ordinal.
    public final void start(StartMode start, AbstractCoroutine receiver, Function2 block) {
        // Ordinal 0 starts cancellably. Ordinal 1 does nothing. Ordinal 2 creates the block and
        // resumes it through its interceptor. Ordinal 3 runs it at once on this thread inside the
        // context. Other ordinals throw.
        int ordinal = start.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw new IllegalStateFailure();
                    }
                    Object outcome;
                    try {
                        CoroutineContext context = this.context;
                        // The saved context is restored in finally, even when the block throws.
                        Object saved = CoroutineStarter.enterContext(context, null);
                        try {
                            FunctionArity.checkArity(2, block);
                            // The receiver goes first and this task is passed as the block's
                            // continuation.
                            outcome = block.invoke(receiver, this);
                        } finally {
                            CoroutineStarter.exitContext(context, saved);
                        }
                    } catch (Throwable e) {
                        // A throw from the block completes this task as failed instead of escaping
                        // start.
                        resumeWith(new FailureResult(e));
                        return;
                    }
                    // A suspended block leaves completion to a later resume. Only a direct result
                    // completes the task here.
                    if (outcome != SuspendMarker.COROUTINE_SUSPENDED) {
                        resumeWith(outcome);
                        return;
                    }
                } else {
                    // Ordinal 2 casts the block to Continuation and creates it with this task
                    // first and the receiver second, the reverse of the invoke order, then resumes
                    // it with Unit.
                    CoroutineStarter.intercepted(((Continuation) block).create(this, receiver)).resumeWith(Unit.INSTANCE);
                }
            }
            return;
        }
        // Ordinal 0 hands the block, the receiver and this task to startCancellable.
        CoroutineStarter.startCancellable(block, receiver, this);
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final String cancelledMessage() {
        // For a class named MyTask the message is "MyTask was cancelled".
        return getClass().getSimpleName().concat(" was cancelled");
    }

    @Override
    public final void resumeWith(Object obj) {
        // A non-null exception marks obj as a failure, which is wrapped in a Failed record with
        // handled false; any other value is passed to makeCompleting unchanged.
        Throwable exception = ResultUtils.exceptionOf(obj);
        Object result = makeCompleting(exception != null ? new Failed(exception, false) : obj);
        // When makeCompleting returns UNDECIDED, resumeDirectly is skipped.
        if (result == CollectionUtils.UNDECIDED) {
            return;
        }
        resumeDirectly(result);
    }
}
