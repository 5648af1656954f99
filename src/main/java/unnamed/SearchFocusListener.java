/*
 * Forwards focus changes to the query-text focus listener set on a SearchView, and does nothing
 * when no listener is set.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.SearchView;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final SearchView searchView;

    public SearchFocusListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        SearchView searchView = this.searchView;
        View.OnFocusChangeListener onFocusChangeListener = searchView.mOnQueryTextFocusChangeListener;
        if (onFocusChangeListener != null) {
            // The SearchView itself is passed as the source, not the inner view whose focus
            // changed.
            onFocusChangeListener.onFocusChange(searchView, hasFocus);
        }
    }
}
