/*
 * On a click, clears the PDF activity's popupShown flag, dismisses the given dialog, and restarts
 * auto-hide by cancelling any pending hide before scheduling a new one.
 */
package app.pdf;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melnetec.ebookreader.pdf.PdfActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DialogConfirmListener implements View.OnClickListener {
    public final PdfActivity activity;
    public final AlertDialog dialog;

    public DialogConfirmListener(AlertDialog alertDialog, PdfActivity pdfActivity) {
        this.activity = pdfActivity;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = PdfActivity.NO_FLAGS;
        PdfActivity pdfActivity = this.activity;
        // Both null checks run before any state changes, so a missing reference fails without
        // leaving half-applied effects.
        Intrinsics.checkNotNullParameter(pdfActivity, "this$0");
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        pdfActivity.popupShown = false;
        dialog.dismiss();
        pdfActivity.cancelAutoHide();
        pdfActivity.scheduleAutoHide();
    }
}
