package reload

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.melnetec.ebookreader.pdf.PdfActivity

/** Page changes of the PDF view (also after a reload) move the page indicator and seek bar. */
class PdfReloadListener(private val activity: PdfActivity) : OnPageChangeListener {
    override fun onPageChanged(page: Int, pageCount: Int) {
        activity.updatePageIndicator(page)
    }
}
