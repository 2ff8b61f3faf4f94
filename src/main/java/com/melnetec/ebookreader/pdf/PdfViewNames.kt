package com.melnetec.ebookreader.pdf

import ui.binding.PdfViewBinding

// The names the PDF reader gives the root and the overlay of PdfViewBinding.
internal val PdfViewBinding.root get() = rootView
internal val PdfViewBinding.overlayView get() = pdfViewOverlay
