/*
 * One click listener handles three unrelated targets, chosen by kind: a back press on the
 * notification screen, a show or hide toggle for a password field, and a switch of the PDF reader
 * to horizontal paging. The target is stored untyped and cast at click time, so kind and target
 * must match.
 */
package app.notification;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.melnetec.ebookreader.pdf.PdfActivity;

import th.or.evtetix.tkread.features.notification.NotificationActivity;

public final class ViewClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ViewClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // kind selects the type of target: 0 means NotificationActivity, 1 means a password TextInputLayout, and any
        // other value means PdfActivity.
        switch (this.kind) {
            case 0:
                ((NotificationActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
                return;
            case 1:
                TextInputLayout delegate = (TextInputLayout) this.target;
                TextView textView = delegate.getEditText();
                // When the layout has no edit text, nothing is toggled.
                if (textView != null) {
                    // The cursor position is saved before the transformation changes and restored
                    // afterwards, so the cursor stays where it was; a negative value means there
                    // is no selection, and it is not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = delegate.getEditText();
                    // Toggles between hidden and visible password text
                    if (textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        delegate.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        delegate.getEditText().setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        delegate.getEditText().setSelection(selectionEnd);
                    }
                    // The end icon state is refreshed after every toggle.
                    delegate.refreshEndIconDrawableState();
                    return;
                }
                return;
            default:
                PdfActivity pdfActivity = (PdfActivity) this.target;
                // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, and in landscape the click
                // does nothing; otherwise the icons, the paging mode and the view are updated in
                // that order.
                if (pdfActivity.getResources().getConfiguration().orientation != 2) {
                    pdfActivity.updateHorizontalIcons();
                    pdfActivity.setHorizontalPaging(true);
                    pdfActivity.reloadPdfView();
                    return;
                }
                return;
        }
    }
}
