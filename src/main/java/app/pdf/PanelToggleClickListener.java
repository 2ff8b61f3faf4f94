/*
 * On a click, switches the PDF activity to vertical paging: it updates the icons, clears
 * horizontalPaging and reloads the view so the new mode applies.
 */
package app.pdf;

import android.view.View;

import com.melnetec.ebookreader.pdf.PdfActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PanelToggleClickListener implements View.OnClickListener {
    public final PdfActivity activity;

    public PanelToggleClickListener(PdfActivity pdfActivity) {
        this.activity = pdfActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = PdfActivity.NO_FLAGS;
        PdfActivity pdfActivity = this.activity;
        Intrinsics.checkNotNullParameter(pdfActivity, "this$0");
        pdfActivity.updateVerticalIcons();
        pdfActivity.horizontalPaging = false;
        // The reload runs after the flag is cleared, so anything that reads horizontalPaging
        // during it sees false.
        pdfActivity.reloadPdfView();
    }
}
