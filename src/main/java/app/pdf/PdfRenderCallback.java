package app.pdf;

import com.melnetec.ebookreader.pdf.PdfActivity;

import j2.RenderCallback;
import j2.RenderSink;
import l2.RenderResult;

public final class PdfRenderCallback implements RenderCallback {
    public final PdfActivity activity;
    public final RenderSink callback;

    public PdfRenderCallback(PdfActivity pdfActivity, RenderSink renderSink) {
        this.activity = pdfActivity;
        this.callback = renderSink;
    }

    @Override // j2.RenderCallback
    public final void onRender(RenderResult renderResult) {
        int i = PdfActivity.$r8$clinit;
        PdfActivity pdfActivity = this.activity;
        RenderSink renderSink = this.callback;
        // pendingJump is set before forwarding, so the activity already sees it while the sink
        // handles this result.
        pdfActivity.pendingJump = true;
        renderSink.render(renderResult);
    }
}
