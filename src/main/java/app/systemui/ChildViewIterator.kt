/*
 * Iterates a ViewGroup's direct children by index and reads childCount on each hasNext, so changes
 * to the group during iteration shift what comes next.
 */
package app.systemui

import android.view.View
import android.view.ViewGroup

class ChildViewIterator(
    private val parentGroup: ViewGroup
) : MutableIterator<View> {

    private var index = 0

    override fun hasNext(): Boolean =
        index < parentGroup.childCount

    override fun next(): View {

        val childView =
            parentGroup.getChildAt(index++)

        if (childView != null) {
            return childView
        }

        throw IndexOutOfBoundsException()
    }

    override fun remove() {
        // Steps the index back before removing, so the child that slides into the freed slot is
        // returned next.
        parentGroup.removeViewAt(--index)
    }
}
