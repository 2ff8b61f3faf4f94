/*
 * Sequence step that yields rootView first and, for a ViewGroup, all of its descendants in
 * depth-first order via ViewTreeIterator.
 */
package app.systemui

import android.view.View
import android.view.ViewGroup
import kotlin.sequences.SequenceScope

internal suspend fun SequenceScope<View>.allViews(
    rootView: View
) {

    yield(rootView)

    if (rootView is ViewGroup) {

        val childIterator =
            ChildViewIterator(rootView)

        yieldAll(
            ViewTreeIterator(childIterator)
        )
    }
}
