/*
 * Holds one key event with an action holder whose first slot is a KeyAction array; pendingCount
 * starts at that array's length and handled at false, both public so callers can update them.
 */
package unnamed;

import android.view.KeyEvent;

/** Per-dispatch key-event state shared across the action list. */
public final class KeyEventState {
    public final ActionHolder holder;
    public int pendingCount;
    public boolean handled;
    public final KeyEvent event;

    public KeyEventState(ActionHolder actionHolder, KeyEvent keyEvent) {
        this.holder = actionHolder;
        this.pendingCount = ((KeyAction[]) actionHolder.first).length;
        this.handled = false;
        this.event = keyEvent;
    }
}
