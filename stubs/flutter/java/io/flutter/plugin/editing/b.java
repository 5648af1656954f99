// Stand-in for the Flutter engine's obfuscated text input plugin (io.flutter.plugin.editing.b,
// TextInputPlugin); no registry serves it. Fields as unnamed.TextInputHandler uses them: a the
// view, b its input method manager, e the input target, f the client's configuration, h its
// editable text, i a pending input restart, m the client's rect, o the last state, p whether a
// platform view's input connection is locked.
package io.flutter.plugin.editing;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.InputMethodManager;

import unnamed.Autofill;
import unnamed.ClientTarget;
import unnamed.EditingBuffer;
import unnamed.EditingState;
import unnamed.InputConfiguration;

public class b {
    public final View a;
    public final InputMethodManager b;
    public ClientTarget e = new ClientTarget(0, 0);
    public InputConfiguration f;
    public EditingBuffer h;
    public boolean i;
    public Rect m;
    public EditingState o;
    public boolean p;
    private Autofill autofill;

    public b(View view) {
        this.a = view;
        this.b = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.h = new EditingBuffer(null, view);
    }

    /** The current client is being replaced: autofill hears that its field was left. */
    public void c() {
        AutofillManager autofillManager = this.a.getContext().getSystemService(AutofillManager.class);
        if (this.autofill != null && autofillManager != null) {
            autofillManager.notifyViewExited(this.a);
        }
    }

    /** Takes the new client's autofill field. */
    public void d(InputConfiguration configuration) {
        this.autofill = configuration.autofill;
    }
}
