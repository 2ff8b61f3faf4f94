// Stand-in for Pdfium's SizeF (com.shockwave.pdfium.util): a page size in points.
package com.shockwave.pdfium.util

class SizeF(val width: Float, val height: Float)
