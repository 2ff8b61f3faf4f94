/*
 * In a 2-span grid, position 0 spans both columns when items is empty; every other position spans
 * one.
 */
package app.ui.helpers

import androidx.recyclerview.widget.GridLayoutManager

class EmptyHeaderSpan2Lookup(private val items: ArrayList<*>) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        if (position == 0 && items.isEmpty()) {
            return 2
        }

        return 1
    }
}
