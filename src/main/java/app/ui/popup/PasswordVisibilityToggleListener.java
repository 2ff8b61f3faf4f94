/*
 * Toggles whether a password field in the dialog shows its text, swapping the button icon and the
 * field's transformation method together. The dialog's dismissed flag holds the current state and
 * is flipped on every click, even when the view update fails.
 */
package app.ui.popup;

import th.or.evtetix.tkread.R;
import kotlin.jvm.internal.Intrinsics;

import ui.binding.ScreenBinding;

import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public final class PasswordVisibilityToggleListener implements View.OnClickListener {
    public final TextConfirmDialog fragment;
    public final ScreenBinding binding;

    public PasswordVisibilityToggleListener(ScreenBinding screenBinding, TextConfirmDialog textConfirmDialog) {
        fragment = textConfirmDialog;
        binding = screenBinding;
    }

    @Override
    public void onClick(View view) {
        TextConfirmDialog it = fragment;
        Intrinsics.checkNotNullParameter(it, "this$0");
        ScreenBinding $this$apply = binding;
        Intrinsics.checkNotNullParameter($this$apply, "$this_apply");
        EditText editText = (EditText) $this$apply.progress;
        // When the flag is true the field is masked with DotMaskTransformation and the hidden icon
        // is shown; otherwise HideReturnsTransformationMethod shows the text with the visible
        // icon.
        if (it.dismissed) {
            try {
                Drawable drawable = it.requireContext().getDrawable(R.drawable.ic_password_hidden);
                ScreenBinding screenBinding = it.binding;
                // A null dialog binding throws here and is swallowed by the catch below, leaving
                // icon and masking unchanged.
                Intrinsics.checkNotNull(screenBinding);
                ((ImageButton) screenBinding.container).setImageDrawable(drawable);
                ((EditText) screenBinding.progress).setTransformationMethod(new DotMaskTransformation());
            } catch (Throwable error) {
                error.printStackTrace();
            }
        } else {
            try {
                Drawable drawable = it.requireContext().getDrawable(R.drawable.ic_password_visible);
                ScreenBinding screenBinding = it.binding;
                Intrinsics.checkNotNull(screenBinding);
                ((ImageButton) screenBinding.container).setImageDrawable(drawable);
                ((EditText) screenBinding.progress).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }
        it.dismissed = !it.dismissed;
        try {
            // Puts the cursor after the last character; if that throws, the cursor falls back to
            // position zero.
            editText.setSelection(editText.length());
        } catch (Throwable error) {
            error.printStackTrace();
            editText.setSelection(0);
        }
    }
}
