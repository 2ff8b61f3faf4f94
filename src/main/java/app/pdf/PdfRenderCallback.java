package app.pdf;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.melnetec.ebookreader.pdf.PdfActivity;

/**
 * A tapped link first marks the jump as pending, so the tap handlers do not also turn the page,
 * then the wrapped handler follows it.
 */
public final class PdfRenderCallback implements LinkHandler {
    public final PdfActivity activity;
    public final LinkHandler callback;

    public PdfRenderCallback(PdfActivity pdfActivity, LinkHandler linkHandler) {
        this.activity = pdfActivity;
        this.callback = linkHandler;
    }

    @Override
    public final void handleLinkEvent(int destPageIdx) {
        PdfActivity pdfActivity = this.activity;
        pdfActivity.pendingJump = true;
        this.callback.handleLinkEvent(destPageIdx);
    }
}
