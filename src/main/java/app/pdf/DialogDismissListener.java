/*
 * On a click, dismisses the given dialog and then calls the PDF activity's onBackPressed, so
 * closing the dialog also performs the activity's back action.
 */
package app.pdf;

import android.app.Dialog;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import com.melnetec.ebookreader.pdf.PdfActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissListener implements View.OnClickListener {
    public final PdfActivity activity;
    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog alertDialog, PdfActivity pdfActivity) {
        this.dialog = alertDialog;
        this.activity = pdfActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = PdfActivity.NO_FLAGS;
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        ComponentActivity componentActivity = this.activity;
        Intrinsics.checkNotNullParameter(componentActivity, "this$0");
        // Unlike DialogConfirmListener, this leaves popupShown and the auto-hide timer unchanged.
        dialog.dismiss();
        componentActivity.onBackPressed();
    }
}
