// Stand-in for AndroidPdfViewer's listeners (com.github.barteksc.pdfviewer.listener): the
// callbacks PDFView makes to the app.
package com.github.barteksc.pdfviewer.listener

import android.view.MotionEvent

fun interface OnLoadCompleteListener { fun loadComplete(nbPages: Int) }
fun interface OnPageChangeListener { fun onPageChanged(page: Int, pageCount: Int) }
fun interface OnTapListener { fun onTap(e: MotionEvent?): Boolean }
fun interface OnRenderListener { fun onInitiallyRendered(nbPages: Int) }
fun interface OnErrorListener { fun onError(t: Throwable?) }
