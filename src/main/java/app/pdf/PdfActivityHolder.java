/*
 * Wraps a single PdfActivity reference in an immutable object so it can be passed around.
 */
package app.pdf;

import com.melnetec.ebookreader.pdf.PdfActivity;

public final class PdfActivityHolder {
    public final PdfActivity activity;

    public PdfActivityHolder(PdfActivity pdfActivity) {
        this.activity = pdfActivity;
    }
}
