package unnamed;

/** A channel's "enter" waiting for WindowHold's hold, with its pending answer. */
public final class QueuedAction {
    public final NotificationChannelHandler holder;
    public final PendingResult callback;

    public QueuedAction(NotificationChannelHandler holder, PendingResult callback) {
        this.holder = holder;
        this.callback = callback;
    }
}
