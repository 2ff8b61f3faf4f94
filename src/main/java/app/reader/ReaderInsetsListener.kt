/*
 * Applies window insets to a view and then to each child of webContainer. It returns insets whose
 * system window sides are the smallest among the current values and what every child returned. The
 * Rect made by the R2WebView constructor is reused as scratch space across calls. The companion
 * inflates the reader list layout and passes its root as both constructor arguments.
 */
package app.reader

import th.or.evtetix.tkread.R
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min
import org.readium.r2.navigator.R2WebView

internal class ReaderInsetsListener : OnApplyWindowInsetsListener {

    // A Rect when used as an insets listener, the root view when inflated from the layout.
    private val insetsRect: Any
    private val webContainer: ViewGroup

    constructor(root: RecyclerView, list: RecyclerView) {
        insetsRect = root
        webContainer = list
    }

    constructor(webContainer: R2WebView) {
        this.webContainer = webContainer
        insetsRect = Rect()
    }

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {

        val current =
            ViewCompat.onApplyWindowInsets(v, windowInsets)

        // Insets already consumed by the view's own handling are returned unchanged, and the
        // children are not visited.
        if (current.isConsumed) {
            return current
        }

        (insetsRect as Rect).apply {
            // Seeded from the current system insets, so each side can only shrink as children are
            // checked.
            left = current.systemWindowInsetLeft
            top = current.systemWindowInsetTop
            right = current.systemWindowInsetRight
            bottom = current.systemWindowInsetBottom
        }

        for (i in 0 until webContainer.childCount) {
            val child = webContainer.getChildAt(i)

            // Every child receives the same insets, not what an earlier child left over.
            val childInsets =
                ViewCompat.dispatchApplyWindowInsets(child, current)

            // With a top inset of 80, one child returning 0 and another returning 80, the top ends
            // at 0.
            insetsRect.left =
                min(childInsets.systemWindowInsetLeft, insetsRect.left)

            insetsRect.top =
                min(childInsets.systemWindowInsetTop, insetsRect.top)

            insetsRect.right =
                min(childInsets.systemWindowInsetRight, insetsRect.right)

            insetsRect.bottom =
                min(childInsets.systemWindowInsetBottom, insetsRect.bottom)
        }

        return current.replaceSystemWindowInsets(
            insetsRect.left,
            insetsRect.top,
            insetsRect.right,
            insetsRect.bottom
        )
    }

    companion object {

        fun inflate(
            inflater: LayoutInflater,
            container: ViewGroup?
        ): ReaderInsetsListener {

            // Inflated without attaching to the container; a root that is not a RecyclerView
            // throws ClassCastException.
            return inflater.inflate(
                R.layout.layout_reader_recycler_list,
                container,
                false
            ).let { root ->

                if (root == null) {
                    throw NullPointerException("rootView")
                }
                val list = root as RecyclerView
                ReaderInsetsListener(list, list)
            }
        }
    }
}
