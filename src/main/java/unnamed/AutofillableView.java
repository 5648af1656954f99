/*
 * Plain View subclass that adds only the context constructor.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/** A view that takes part in autofill (the views ChannelFactory.setImportantForAutofill marks). */
public class AutofillableView extends View {
    public AutofillableView(Context context) {
        super(context);
    }
}
