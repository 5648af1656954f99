// Stand-in for appcompat's androidx.appcompat.widget.SearchView: the real field
// mOnQueryTextFocusChangeListener is package-private, and unnamed.SearchFocusListener reads it.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    /**
     * Inflates nothing, unlike appcompat's SearchView, which builds its layout.
     */
    public SearchView(Context context) {
        super(context);
    }
}
