/*
 * Sealed scroll state whose only subtype holds an optional OverScroller.
 */
package app.scroll

import android.widget.OverScroller

sealed class ScrollState {
    class ScrollerHolder : ScrollState() {
        var scroller: OverScroller? = null
    }
}
