/*
 * Dismisses the activity's current dialog on click; when the dialog field is null, the click is
 * ignored.
 */
package app.epub;

import android.view.View;

import com.melnetec.ebookreader.epub.EpubActivity;

/**
 * Dismisses the activity's dialog, if there is one.
 */
public final class DismissDialogClickListener implements View.OnClickListener {
    public final EpubActivity activity;

    public DismissDialogClickListener(EpubActivity target) {
        this.activity = target;
    }

    @Override
    public final void onClick(View view) {
        androidx.appcompat.app.AlertDialog of = this.activity.dialog;
        if (of != null) {
            of.dismiss();
        }
    }

}
