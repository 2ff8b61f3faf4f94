package app.ui.popup;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

public final class SearchDismissClickListener implements View.OnClickListener {
    public final TextConfirmDialog fragment;

    public SearchDismissClickListener(TextConfirmDialog textConfirmDialog) {
        fragment = textConfirmDialog;
    }

    @Override
    public void onClick(View view) {
        TextConfirmDialog it = fragment;
        Intrinsics.checkNotNullParameter(it, "this$0");
        // Closes the dialog with the same dismiss() call used after a confirm, but without
        // calling the listener.
        it.dismiss();
    }
}
