/*
 * Holds a FrameLayout root with a PDFView from the pdfviewer library and an overlay View, stored
 * as passed to the constructor.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.github.barteksc.pdfviewer.PDFView;

public final class PdfViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final View pdfViewOverlay;

  @NonNull public final PDFView pdfView;

  public PdfViewBinding(@NonNull FrameLayout rootView, @NonNull View pdfViewOverlay,
      @NonNull PDFView pdfView) {
    this.rootView = rootView;
    this.pdfViewOverlay = pdfViewOverlay;
    this.pdfView = pdfView;
  }

}
