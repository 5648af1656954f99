/*
 * Holds two fixed references and one mutable pending slot, whose meaning depends on the caller.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * A holder of several uses, switched by kind. Kind 14 is a protobuf map entry's metadata (first
 * the key's FieldKind, second the value's, third the value's default); the Flutter keyboard
 * manager keeps its responders (a KeyAction[]) in first and its view in second; the biometric
 * plugin keeps its PendingResult in pending.
 */
public final class ActionHolder {
    public final Object first;
    public final Object second;
    public Object pending;

    public ActionHolder(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
    }

    /** Keyboard: no responder handled the event, so it goes back to the view. */
    public void finishKeyEvent(KeyEvent event) {
        ((View) this.second).dispatchKeyEvent(event);
    }
}
