/*
 * A TextView subclass with only the Context constructor, so it can be built in code but not
 * inflated with attributes.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

/** A text view whose auto-size and font variation appcompat sets (appcompat AppCompatTextView). */
public class TintTarget extends TextView {
    public TintTarget(Context context) {
        super(context);
    }
}
