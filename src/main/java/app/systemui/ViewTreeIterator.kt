/*
 * Walks nested children with a stack of suspended child iterators and keeps currentIterator
 * positioned so that hasNext alone decides whether views remain.
 */
package app.systemui

import android.view.View
import android.view.ViewGroup

// Depth-first iterator over a view hierarchy, descending into each ViewGroup it returns.
class ViewTreeIterator<out T>(rootIterator: ChildViewIterator) :
    MutableIterator<T> {

    @Suppress("UNCHECKED_CAST")
    private var currentIterator: Iterator<T> =
        rootIterator as Iterator<T>
    private val pendingStack = ArrayList<Iterator<T>>()

    override fun hasNext(): Boolean =
        currentIterator.hasNext()

    override fun next(): T {

        val view =
            currentIterator.next() as View

        val childIterator =
            (view as? ViewGroup)?.let {
                ChildViewIterator(it)
            }

        // A group with children is returned before its children; the parent iterator is parked on
        // the stack even when it is exhausted.
        if (childIterator != null && childIterator.hasNext()) {

            pendingStack.add(
                currentIterator as Iterator<T>
            )

            @Suppress("UNCHECKED_CAST")
            currentIterator =
                childIterator as Iterator<T>

        } else {

            // Pops exhausted iterators. With root children [A containing a1, B], returning a1
            // resumes the root so B follows, and returning B leaves hasNext false.
            while (
                !currentIterator.hasNext() &&
                pendingStack.isNotEmpty()
            ) {

                currentIterator =
                    pendingStack.last()
                pendingStack.removeLast()
            }
        }

        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    override fun remove() {
        throw UnsupportedOperationException(
            "Operation is not supported for read-only collection"
        )
    }
}
