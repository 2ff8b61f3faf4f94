/*
 * Submits the dialog's text: blank input keeps focus on the field, while other input goes to the
 * dialog's confirm listener, after which the dialog closes.
 */
package app.ui.popup;

import kotlin.jvm.internal.Intrinsics;

import app.image.FragmentHelpersKt;

import kotlin.text.StringsKt;

import ui.binding.ScreenBinding;

import android.view.View;
import android.widget.EditText;

public final class SearchSubmitClickListener implements View.OnClickListener {
    public final ScreenBinding binding;
    public final TextConfirmDialog fragment;

    public SearchSubmitClickListener(ScreenBinding screenBinding, TextConfirmDialog textConfirmDialog) {
        binding = screenBinding;
        fragment = textConfirmDialog;
    }

    @Override
    public void onClick(View view) {
        ScreenBinding $this$apply = binding;
        Intrinsics.checkNotNullParameter($this$apply, "$this_apply");
        TextConfirmDialog this$0 = fragment;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        EditText editText = (EditText) $this$apply.progress;
        String text = editText.getText().toString();
        // Only the emptiness test uses trimmed text: " abc " passes and the listener gets " abc "
        // with its spaces, while "   " trims to empty and returns early.
        if (StringsKt.trim((CharSequence) text).toString().length() == 0) {
            editText.requestFocus();
            FragmentHelpersKt.applyViewToActivity(this$0, editText);
            return;
        }
        FragmentHelpersKt.applyToActivity(this$0, editText);
        TextConfirmDialog.ConfirmListener listener = this$0.listener;
        // An unset listener throws UninitializedPropertyAccessException, so onConfirm and dismiss
        // are skipped.
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listener");
            throw null;
        }
        // The listener runs before dismiss, so it sees the dialog still open.
        listener.onConfirm(text);
        this$0.dismiss();
    }
}
