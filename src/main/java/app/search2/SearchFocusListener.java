/*
 * Focus handler for the search field that swaps the voice and search buttons. Gaining focus shows
 * the search button and hides the voice button. Losing focus swaps them back only when the field
 * is empty or absent, then hides the keyboard.
 */
package app.search2;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final SearchFragment owner;

    public SearchFocusListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SearchFragment fragment = this.owner;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        CharSequence text;
        if (hasFocus) {
            // 8 and 0 are View.GONE and View.VISIBLE; a null button is skipped.
            View button = fragment.voiceButton;
            if (button != null) {
                button.setVisibility(8);
            }

            button = fragment.searchButton;
            if (button != null) {
                button.setVisibility(0);
                return;
            }
        } else {
            EditText input = fragment.searchInput;
            if (input != null) {
                text = input.getText();
            } else {
                text = null;
            }

            // Text left in the field keeps the search button showing after focus leaves.
            if (text == null || text.length() == 0) {
                View button = fragment.searchButton;
                if (button != null) {
                    button.setVisibility(8);
                }

                button = fragment.voiceButton;
                if (button != null) {
                    button.setVisibility(0);
                }
            }

            // The keyboard is hidden on every focus loss, whatever the text; a service that is not
            // an InputMethodManager skips this step.
            Object service = fragment.requireContext().getSystemService("input_method");
            InputMethodManager inputManager;
            if (service instanceof InputMethodManager) {
                inputManager = (InputMethodManager) service;
            } else {
                inputManager = null;
            }

            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }
}
