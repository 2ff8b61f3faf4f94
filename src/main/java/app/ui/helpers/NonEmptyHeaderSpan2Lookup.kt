/*
 * In a 2-span grid, position 0 always spans both columns, position 1 also does when items is
 * empty, and the rest span one.
 */
package app.ui.helpers

import androidx.recyclerview.widget.GridLayoutManager

class NonEmptyHeaderSpan2Lookup(private val items: ArrayList<*>) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        if (position == 0 || (position == 1 && items.isEmpty())) {
            return 2
        }

        return 1
    }
}
