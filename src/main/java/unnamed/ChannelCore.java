/*
 * The send side of an unbounded channel. offer appends to an ArrayDeque under the object's lock,
 * and send turns the FailureResult of a closed channel into an exception. close marks the channel
 * closed once and keeps the cause for later sends. It then swaps the close-handler slot for a
 * marker, so a registered CloseCallback runs exactly once.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A channel with an unlimited buffer (kotlinx.coroutines.channels.BufferedChannel), send side:
 * sending never suspends; once closed, sends fail and the close handler runs once.
 */
public class ChannelCore {
    /** The handler to run on close, or the marker that it was closed or the handler has run. */
    public static final AtomicReferenceFieldUpdater closeHandler =
            AtomicReferenceFieldUpdater.newUpdater(ChannelCore.class, Object.class, "closeHandler$volatile");

    /**
     * Null while no handler is set. After close it holds handlerClosed, or handlerInvoked when a
     * handler was there and has been taken.
     */
    private volatile Object closeHandler$volatile;
    private final ArrayDeque<Object> buffer = new ArrayDeque<>();
    private boolean closed;
    private Throwable closeCause;

    public final synchronized Throwable closeCause() {
        return closeCause;
    }

    /** Closes the channel with cause (null for a normal close), dropping the buffer when cancel; false when it was closed already. */
    public final boolean close(Throwable cause, boolean cancel) {
        // The closed flag, the cause and the buffer all change under the lock, so an offer racing
        // with close either lands before the close or fails.
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            closeCause = cause;
            if (cancel) {
                buffer.clear();
            }
        }
        Object handler;
        // Retries the compare-and-set until no concurrent change intervenes; the handler read in
        // the winning round is the one that runs.
        do {
            handler = closeHandler.get(this);
        } while (!closeHandler.compareAndSet(this, handler, handler == null ? ChannelSentinels.handlerClosed : ChannelSentinels.handlerInvoked));
        // A null slot, or any value that is not a CloseCallback, runs nothing.
        if (handler instanceof CloseCallback) {
            ((CloseCallback) handler).onClosed(cause);
        }
        return true;
    }

    /** Adds element without suspending: Unit, or a FailureResult once closed. */
    public final synchronized Object offer(Object element) {
        if (closed) {
            // The failure carries the close cause, or an IllegalStateException after a normal
            // close with a null cause.
            return new FailureResult(sendException());
        }
        buffer.addLast(element);
        return Unit.INSTANCE;
    }

    /** Sends element; with an unlimited buffer this never suspends. Throws once closed. */
    public final Object send(Resumable completion, Object element) {
        // completion goes unused because offer never suspends.
        Object outcome = offer(element);
        ResultUtils.throwOnFailure(outcome);
        return outcome;
    }

    private Throwable sendException() {
        return closeCause != null ? closeCause : new IllegalStateException("Channel was closed");
    }
}
