/*
 * A mutable triple whose meaning depends on its owner; reset requires second to hold an
 * ActionQueue of QueuedAction and third the current holder.
 */
package unnamed;

/** Three values; as WindowHold.state also the hold, which reset() passes on. */
public final class Slots {
    public Object first;
    public Object second;
    public Object third;

    public Slots(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Gives the hold to the first waiting channel that is still open, answering its "enter" true,
     * or frees it; closed waiters are answered false.
     */
    public void reset() {
        // Cleared first, so the hold ends up free if no open waiter is left.
        third = null;
        QueuedAction next;
        // For waiters [closed A, open B, C], A gets false, B gets the hold and true, and C stays
        // queued.
        while ((next = (QueuedAction) ((ActionQueue) second).pollFirst()) != null) {
            if (!next.holder.closing) {
                third = next.holder;
                next.callback.deliver(Boolean.TRUE);
                return;
            }
            next.callback.deliver(Boolean.FALSE);
        }
    }
}
