/*
 * Stores whether the slider was touched, and jumps the PDF view only for touched changes.
 */
package app.pdf

import com.melnetec.ebookreader.pdf.PdfActivity

class PdfPageChangeListener(private val activity: PdfActivity) : Function2<Int, Boolean, Unit> {
    override fun invoke(page: Int, touched: Boolean) {
        activity.sliderTouched = touched
        if (touched) {
            // Page 5 becomes jumpTo(4).
            activity.binding.pdfView.jumpTo(page - 1)
        }
    }
}
