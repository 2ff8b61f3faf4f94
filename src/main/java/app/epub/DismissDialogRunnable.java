/*
 * Runs later against one given dialog. If that dialog is still showing, it dismisses it, finishes
 * the activity, cancels the activity's timeouts and clears showCountdown.
 */
package app.epub;

import com.melnetec.ebookreader.epub.EpubActivity;

/**
 * Dismisses the dialog if it is still showing and leaves the reader.
 */
public final class DismissDialogRunnable implements Runnable {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final EpubActivity activity;

    public DismissDialogRunnable(androidx.appcompat.app.AlertDialog dialog, EpubActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // If the dialog was already closed, none of the steps run and the activity stays open.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.activity.finish();
            this.activity.cancelTimeouts();
            this.activity.showCountdown = false;
        }

    }
}
