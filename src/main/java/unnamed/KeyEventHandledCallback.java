/*
 * One-shot reply from a single listener to a shared key event state; the last pending reply
 * finishes the event through its holder unless any reply consumed it.
 */
package unnamed;

public final class KeyEventHandledCallback {
    public final Object target;
    public boolean handled;

    public KeyEventHandledCallback(Object state) {
        this.target = state;
        this.handled = false;
    }

    public void onHandled(boolean consumed) {
        // The return after the illegal-state report keeps a repeated call from decrementing the
        // shared pending count a second time.
        if (this.handled) {
            ChannelDispatcher.throwIllegalState("The onKeyEventHandledCallback should be called exactly once.");
            return;
        }
        this.handled = true;
        KeyEventState state = (KeyEventState) this.target;
        --state.pendingCount;
        boolean anyHandled = state.handled | consumed;
        state.handled = anyHandled;
        // Finish the event only once every pending callback has answered and none consumed it
        if (state.pendingCount == 0 && !anyHandled) {
            state.holder.finishKeyEvent(state.event);
        }
    }

    /**
     * Lets the caller choose the starting flag; passing true makes the first onHandled call
     * already count as a repeat.
     */
    public KeyEventHandledCallback(Object target, boolean handled) {
        this.target = target;
        this.handled = handled;
    }
}
