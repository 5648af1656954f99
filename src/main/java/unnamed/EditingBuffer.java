/*
 * Holds the current editing state and a list of watchers that callers add and remove.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

/** The editable text of the current input client, with its watchers (Flutter ListenableEditingState). */
public final class EditingBuffer {
    /**
     * A plain ArrayList: duplicates are kept, remove drops only the first match, and there is no
     * locking.
     */
    public final ArrayList<io.flutter.plugin.editing.b> listeners = new ArrayList<>();
    public EditingState state;

    public EditingBuffer(EditingState state, View view) {
        this.state = state;
    }

    public void addListener(io.flutter.plugin.editing.b listener) {
        this.listeners.add(listener);
    }

    public void removeListener(io.flutter.plugin.editing.b listener) {
        this.listeners.remove(listener);
    }

    /**
     * Replaces the state without telling any listener.
     */
    public void setState(EditingState state) {
        this.state = state;
    }
}
