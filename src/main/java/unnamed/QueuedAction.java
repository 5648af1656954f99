/*
 * Keeps the two references together, unchanged, until the queued entry is run; both are fixed at
 * construction.
 */
package unnamed;

/** A channel's "enter" waiting for WindowHold's hold, with its pending answer. */
public final class QueuedAction {
    public final Channel holder;
    public final PendingResult callback;

    public QueuedAction(Channel holder, PendingResult callback) {
        this.holder = holder;
        this.callback = callback;
    }
}
