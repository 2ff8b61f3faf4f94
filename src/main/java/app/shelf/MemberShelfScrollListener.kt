/*
 * Re-runs the fragment's recently read check whenever the list scrolls while its first item is
 * visible.
 */
package app.shelf

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MemberShelfScrollListener : RecyclerView.OnScrollListener {
    val recyclerView: RecyclerView
    val fragment: MemberShelfFragment


    constructor(recyclerView: RecyclerView, fragment: MemberShelfFragment) {
        this.recyclerView = recyclerView
        this.fragment = fragment
    }

    /**
     * Uses the stored RecyclerView, not the parameter. Non-linear layout managers and an empty
     * list (position -1) do nothing, and exceptions are printed.
     */
    override fun onScrolled(recyclerView: RecyclerView, i: Int, i2: Int) {
        try {
            val layoutManager = this.recyclerView.getLayoutManager()
            (if (layoutManager is LinearLayoutManager) layoutManager else null)?.let { linearLayoutManager ->
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                    fragment.addRecentlyReadSection()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
