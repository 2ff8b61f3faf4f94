/*
 * Handles the keyboard action on the dialog's text field, triggering the dialog's button only when
 * the field holds text.
 */
package app.ui.popup;

import kotlin.jvm.internal.Intrinsics;

import ui.binding.ScreenBinding;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final ScreenBinding binding;

    public SearchEditorActionListener(ScreenBinding screenBinding) {
        binding = screenBinding;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        ScreenBinding $this$apply = binding;
        Intrinsics.checkNotNullParameter($this$apply, "$this_apply");
        // 6 is the "done" IME action
        if (actionId == 6) {
            EditText editText = (EditText) $this$apply.progress;
            // The length check is not trimmed, so whitespace-only text still clicks the button. An
            // empty field returns true to consume the action, while any other action id is left
            // unhandled.
            if (editText.getText().toString().length() > 0) {
                ((Button) $this$apply.image).performClick();
                return false;
            }
            return true;
        }
        return false;
    }
}
