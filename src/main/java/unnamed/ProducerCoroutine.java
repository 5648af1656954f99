/*
 * Runs a coroutine that owns a ChannelCore and feeds it. send and trySend pass straight through to
 * the channel, and every way the coroutine ends closes that channel: success with no cause,
 * failure with its cause, and cancellation with the cancel cause before the coroutine itself is
 * cancelled. registerHandler fills the channel's single closeHandler slot by compare-and-set. The
 * slot either moves from null to the callback, or moves once from the closed marker to the invoked
 * marker with the callback run in place. The channel's close state and this job's state are
 * thereby kept in step.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ProducerCoroutine extends AbstractCoroutine implements SendChannel, SendScope {
    public final ChannelCore channel;

    public ProducerCoroutine(CoroutineContext scopeContext, ChannelCore channelCore) {
        super(scopeContext, true);
        this.channel = channelCore;
    }

    @Override
    public final void onFailure(Throwable cause, boolean isCancelled) {
        // When close returns false and this is not a cancellation, the failure goes to the
        // context's exception handler instead of being dropped.
        if (!this.channel.close(cause, false) && !isCancelled) {
            CoroutineExceptionHandling.handleException(this.context, cause);
        }
    }

    @Override
    public final void onSuccess(Object value) {
        Unit result = (Unit) value;
        // Closing with no cause lets receivers see a normal end rather than a failure; the Unit
        // cast throws ClassCastException for any other completion value.
        this.channel.close(null, false);
    }

    /**
     * A callback is installed only into an empty slot. If the slot already marks the channel
     * closed, the callback runs here with the close cause.
     */
    public final void registerHandler(CloseCallback callback) {
        Object state;
        ChannelCore core = this.channel;
        // Retries only while the slot still reads null.
        do {
            if (ChannelCore.closeHandler.compareAndSet(core, null, callback)) {
                return;
            }
        } while (ChannelCore.closeHandler.get(core) == null);
        // Reached only once the slot is not null; this loop acts only on the closed marker and
        // falls through for any other value.
        while (true) {
            state = ChannelCore.closeHandler.get(core);
            Marker closedMarker = ChannelSentinels.handlerClosed;
            if (state != closedMarker) {
                break;
            }
            do {
                // Swapping to handlerInvoked before calling ensures the callback runs once, even
                // under concurrent calls.
                if (ChannelCore.closeHandler.compareAndSet(core, closedMarker, ChannelSentinels.handlerInvoked)) {
                    callback.onClosed(core.closeCause());
                    return;
                }
            } while (ChannelCore.closeHandler.get(core) == closedMarker);
        }
        // Any other state means a handler already exists, so registering a second one is an error.
        if (state == ChannelSentinels.handlerInvoked) {
            Failures.illegalState("Another handler was already registered and successfully invoked");
        } else {
            Failures.illegalState("Another handler is already registered: " + state);
        }
    }

    @Override
    public final Object trySend(Object element) {
        // The result of offer is returned unchanged, so whatever it reports about a full or closed
        // channel reaches the caller as is.
        return this.channel.offer(element);
    }

    @Override
    public final void onCancel(CancellationException cause) {
        // A job that has already failed or is cancelling ignores a second cancellation.
        Object current = getState();
        if (current instanceof Failed) {
            return;
        }
        if ((current instanceof Completion) && ((Completion) current).isCancelling()) {
            return;
        }
        if (cause == null) {
            // A null cause is replaced by a JobCancelledException naming this job, so cancelJob
            // always gets a cause.
            cause = new JobCancelledException(cancelledMessage(), null, this);
        }
        cancelJob(cause);
    }

    @Override
    public final Object send(Resumable completion, Object value) {
        // Passes the caller's continuation on, so any suspension happens inside ChannelCore.send.
        return this.channel.send(completion, value);
    }

    @Override
    public final void cancelJob(CancellationException cause) {
        // The channel is closed with the cause before the coroutine is cancelled.
        this.channel.close(cause, true);
        cancelCoroutine(cause);
    }
}
