// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer): the served fork's
// renderer is native and can't load on the JVM. This view opens the document with PDFBox and the
// given password, keeps the page sizes, the current page and the scroll offsets, and reports the
// page count and page changes to the app's callbacks. It draws no pages.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.github.barteksc.pdfviewer.link.LinkHandler
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnRenderListener
import com.github.barteksc.pdfviewer.listener.OnTapListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.shockwave.pdfium.util.SizeF
import org.apache.pdfbox.pdmodel.PDDocument

/** The opened document's page sizes, in the order the view shows them. */
class PdfFile(private val sizes: List<SizeF>) {
    val pagesCount: Int get() = sizes.size
    fun getPageSize(pageIndex: Int): SizeF = sizes.getOrElse(pageIndex) { SizeF(0f, 0f) }
}

class PDFView(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    var pdfFile: PdfFile? = null
        private set
    var currentPage = 0
        private set
    var currentXOffset = 0f
        private set
    var currentYOffset = 0f
        private set
    val pageCount: Int get() = pdfFile?.pagesCount ?: 0
    private var onPageChange: OnPageChangeListener? = null
    private var onTap: OnTapListener? = null

    fun fromUri(uri: Uri?) = Configurator(uri)

    fun jumpTo(page: Int, withAnimation: Boolean = false) {
        val target = page.coerceIn(0, maxOf(0, pageCount - 1))
        currentPage = target
        onPageChange?.onPageChanged(target, pageCount)
    }

    fun moveTo(offsetX: Float, offsetY: Float) {
        currentXOffset = offsetX
        currentYOffset = offsetY
    }

    /** Pages are not drawn; kept so callers can ask for the visible pages after a move. */
    fun loadPages() {
        invalidate()
    }

    /** As in the library, the current page stays until the next document shows a page. */
    fun recycle() {
        pdfFile = null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && onTap?.onTap(event) == true) return true
        return true
    }

    inner class Configurator(private val uri: Uri?) {
        private var defaultPage = 0
        private var pages: IntArray? = null
        private var password: String? = null
        private var onLoad: OnLoadCompleteListener? = null
        private var pageChange: OnPageChangeListener? = null
        private var tap: OnTapListener? = null
        private var onRender: OnRenderListener? = null
        private var onError: OnErrorListener? = null

        fun defaultPage(page: Int) = apply { defaultPage = page }
        fun pages(vararg order: Int) = apply { pages = order }
        fun password(password: String?) = apply { this.password = password }
        fun enableSwipe(enable: Boolean) = this
        fun swipeHorizontal(horizontal: Boolean) = this
        fun pageSnap(snap: Boolean) = this
        fun autoSpacing(auto: Boolean) = this
        fun pageFling(fling: Boolean) = this
        fun nightMode(night: Boolean) = this
        fun enableAnnotationRendering(enable: Boolean) = this
        fun enableDoubletap(enable: Boolean) = this
        fun pageFitPolicy(policy: FitPolicy) = this
        fun linkHandler(handler: LinkHandler) = this
        fun onLoad(listener: OnLoadCompleteListener) = apply { onLoad = listener }
        fun onPageChange(listener: OnPageChangeListener) = apply { pageChange = listener }
        fun onTap(listener: OnTapListener) = apply { tap = listener }
        fun onRender(listener: OnRenderListener) = apply { onRender = listener }
        fun onError(listener: OnErrorListener) = apply { onError = listener }

        /**
         * Opens the document; a wrong password or an unreadable file goes to onError. As in the
         * library, the document is opened after load returns and the callbacks come on the UI thread.
         */
        fun load() {
            recycle()
            post { open() }
        }

        private fun open() {
            val sizes = try {
                context.contentResolver.openInputStream(uri!!)!!.use { stream ->
                    PDDocument.load(stream, password ?: "").use { doc ->
                        doc.pages.map { SizeF(it.mediaBox.width, it.mediaBox.height) }
                    }
                }
            } catch (e: Exception) {
                onError?.onError(e) ?: e.printStackTrace()
                return
            }
            val order = pages
            pdfFile = PdfFile(if (order == null) sizes else order.map { sizes.getOrElse(it) { SizeF(0f, 0f) } })
            onPageChange = pageChange
            onTap = tap
            onLoad?.loadComplete(pageCount)
            onRender?.onInitiallyRendered(pageCount)
            jumpTo(defaultPage)
        }
    }
}
