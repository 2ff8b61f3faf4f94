// Stand-in for AndroidPdfViewer's link handling (com.github.barteksc.pdfviewer.link): a tapped
// link to a page of the document jumps there.
package com.github.barteksc.pdfviewer.link

import com.github.barteksc.pdfviewer.PDFView

interface LinkHandler {
    fun handleLinkEvent(destPageIdx: Int)
}

class DefaultLinkHandler(private val pdfView: PDFView) : LinkHandler {
    override fun handleLinkEvent(destPageIdx: Int) {
        pdfView.jumpTo(destPageIdx)
    }
}
