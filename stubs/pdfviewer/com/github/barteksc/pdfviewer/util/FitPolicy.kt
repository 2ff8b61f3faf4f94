// Stand-in for AndroidPdfViewer's FitPolicy (com.github.barteksc.pdfviewer.util): how pages fit the view.
package com.github.barteksc.pdfviewer.util

enum class FitPolicy { WIDTH, HEIGHT, BOTH }
