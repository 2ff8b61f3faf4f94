/*
 * In a 3-span grid, position 0 spans all three columns when items is empty; every other position
 * spans one.
 */
package app.ui.helpers

import androidx.recyclerview.widget.GridLayoutManager

class EmptyHeaderSpan3Lookup(private val items: ArrayList<*>) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        if (position == 0 && items.isEmpty()) {
            return 3
        }

        return 1
    }
}
