/*
 * Applies text-input channel calls to the wrapped plugin object. configureClient swaps in a new
 * EditingBuffer seeded from any autofill state, moves the plugin's listener to the new buffer, and
 * sets the flag that forces an input restart. updateEditingState stores the new state and restarts
 * input on the view when that flag is set or the text in the previously stored range differs.
 * updateEditableRect maps the editable area through a 4x4 transform into a pixel Rect.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public final class TextInputHandler implements TextInputMethodHandler {

    public final io.flutter.plugin.editing.b plugin;

    public TextInputHandler(io.flutter.plugin.editing.b plugin) {
        this.plugin = plugin;
    }

    @Override
    public void configureClient(int clientId, InputConfiguration configuration) {
        plugin.c();
        plugin.f = configuration;
        plugin.e = new ClientTarget(2, clientId);
        // The plugin is removed from the old buffer here and added to the new one last, so it
        // stays registered on the current buffer only.
        plugin.h.removeListener(plugin);
        plugin.h = new EditingBuffer(configuration.autofill != null ? configuration.autofill.editState : null, plugin.a);
        plugin.d(configuration);
        plugin.i = true;
        if (plugin.e.type == 3) {
            plugin.p = false;
        }
        // Clears the rectangle kept for the previous client until updateEditableRect sets it
        // again.
        plugin.m = null;
        plugin.h.addListener(plugin);
    }

    @Override
    public void updateEditingState(EditingState state) {
        View view = plugin.a;
        if (!plugin.i) {
            // Restart input when the text of the previous range has changed
            EditingState last = plugin.o;
            if (last != null) {
                int start = last.start;
                if (start >= 0) {
                    int end = last.end;
                    if (end > start) {
                        int length = end - start;
                        int newEnd = state.end;
                        int newStart = state.start;
                        boolean changed = true;
                        // A range of a different length counts as changed at once; equal lengths
                        // are compared character by character. Example: old range 2..5 of "abcdef"
                        // is "cde", and a new range 0..3 over "cdeXYZ" matches, so the flag stays
                        // false.
                        if (length == newEnd - newStart) {
                            int index = 0;
                            while (true) {
                                if (index >= length) {
                                    changed = false;
                                    break;
                                }
                                if (last.text.charAt(index + start) != state.text.charAt(index + newStart)) {
                                    break;
                                }
                                index++;
                            }
                        }
                        plugin.i = changed;
                    }
                }
            }
        }
        // Stored before the flag is acted on, so the next call compares against this state.
        plugin.o = state;
        plugin.h.setState(state);
        if (plugin.i) {
            plugin.b.restartInput(view);
            // Cleared after the restart so that each trigger restarts input once.
            plugin.i = false;
        }
    }

    @Override
    public void updateEditableRect(double x, double y, double[] transform) {
        double[] rect = new double[4];
        // transform is read as 16 entries. affine is true when entries 3 and 7 are zero and entry 15
        // is one.
        boolean affine = transform[3] == 0.0d && transform[7] == 0.0d && transform[15] == 1.0d;
        double w = transform[15];
        // rect[0] and rect[1] become the left and right edges and rect[2] and rect[3] the top and
        // bottom. All four start at the origin mapped through the transform (entries 12 and 13
        // divided by entry 15), and the corners (x,0), (x,y) and (0,y) are then passed to
        // accumulateBounds.
        rect[0] = rect[1] = transform[12] / w;
        rect[2] = rect[3] = transform[13] / w;
        AuthCallbackWrapper accumulator = new AuthCallbackWrapper(affine, transform, rect);
        accumulator.accumulateBounds(x, 0.0d);
        accumulator.accumulateBounds(x, y);
        accumulator.accumulateBounds(0.0d, y);
        double density = plugin.a.getContext().getResources().getDisplayMetrics().density;
        // Scales by display density. Left and top are truncated while right and bottom are rounded
        // up, so fractional far edges are not cut off. Example: density 2.0 and a right edge of
        // 10.3 give 21.
        plugin.m = new Rect((int) (rect[0] * density), (int) (rect[2] * density), (int) Math.ceil(rect[1] * density), (int) Math.ceil(rect[3] * density));
    }
}
