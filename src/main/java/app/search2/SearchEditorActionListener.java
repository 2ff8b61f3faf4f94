/*
 * Editor handler for the search field. On the search action it marks a result as pending, passes
 * the field's text to the fragment's SearchEventManager through onKeywordCleared, and hides the
 * soft keyboard. It returns false in every case.
 */
package app.search2;

import kotlin.jvm.internal.Intrinsics;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchFragment owner;

    public SearchEditorActionListener(SearchFragment owner) {
        this.owner = owner;

    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        SearchFragment fragment = this.owner;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // 3 is the IME "search" action
        if (actionId == 3) {
            // The flag is set before the manager check, so it stays set even when the
            // missing-manager exception is thrown.
            fragment.resultPending = true;
            SearchEventManager manager = fragment.searchEventManager;
            if (manager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("searchEventManager");
                throw null;
            }
            manager.onKeywordCleared(view.getText().toString());

            // A system service that is not an InputMethodManager just skips hiding the keyboard;
            // the result is false either way.
            Object service = fragment.requireContext().getSystemService("input_method");
            InputMethodManager inputManager;
            if (service instanceof InputMethodManager) {
                inputManager = (InputMethodManager) service;
            } else {
                inputManager = null;
            }

            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        }

        return false;
    }
}
