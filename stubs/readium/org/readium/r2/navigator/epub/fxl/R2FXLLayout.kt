// Stand-in for Readium 1.x's fixed-layout page holder (org.readium.r2.navigator.epub.fxl):
// a plain frame around the page web views.
package org.readium.r2.navigator.epub.fxl

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class R2FXLLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
