package app.pdf;

import androidx.appcompat.app.AlertDialog;

import com.melnetec.ebookreader.pdf.PdfActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Variant 0 closes a dialog on PdfActivity. Any other variant runs the task in first and rethrows
 * its failure.
 */
public final class DialogOrTaskRunnable implements Runnable {
    public final int variant;
    public final Object first;
    public final Object second;

    public DialogOrTaskRunnable(Object first, int variant, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object second = this.second;
        Object first = this.first;
        switch (this.variant) {
            case 0:
                AlertDialog alertDialog = (AlertDialog) first;
                PdfActivity pdfActivity = (PdfActivity) second;
                int i = PdfActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(alertDialog, "$dialog");
                Intrinsics.checkNotNullParameter(pdfActivity, "this$0");
                // Does nothing if the dialog is already closed, so a late run after a manual
                // dismiss has no effect.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    pdfActivity.onBackPressed();
                    pdfActivity.cancelAutoHide();
                    pdfActivity.popupShown = false;
                    return;
                }
                return;
            default:
                Runnable runnable = (Runnable) first;
                try {
                    runnable.run();
                    return;
                } catch (Exception e) {
                    // second was Firebase's DelegatingScheduledFuture.Completer (setException(e)),
                    // an interface private to com.google.firebase.concurrent: that library keeps
                    // this task body itself, and the app builds only variant 0.
                    throw e;
                }
        }
    }
}
