package unnamed;

/**
 * Counts one answer toward a shared KeyEventState; each instance may answer only once.
 */
public final class KeyEventHandledCallback {
    public final Object target;
    public boolean handled;

    public KeyEventHandledCallback(Object state) {
        this.target = state;
        this.handled = false;
    }

    public void onHandled(boolean consumed) {
        Object t = this.target;
        if (this.handled) {
            ChannelDispatcher.throwIllegalState("The onKeyEventHandledCallback should be called exactly once.");
            return;
        }
        // Set before touching shared state so remaining drops exactly once per instance, even if
        // it is called again.
        this.handled = true;
        KeyEventState s = (KeyEventState)t;
        --s.pendingCount;
        boolean anyHandled = s.handled | consumed;
        s.handled = anyHandled;
        // Finish the event only once every pending callback has answered and none consumed it
        if (s.pendingCount == 0 && !anyHandled) {
            s.holder.finishKeyEvent(s.event);
        }
    }

    public KeyEventHandledCallback(Object target, boolean handled) {
        this.target = target;
        this.handled = handled;
    }
}
