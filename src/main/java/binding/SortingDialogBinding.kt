/*
 * Holds the four views of the sorting dialog layout, built from a single inflation. inflate
 * creates the view tree, attaches it to the parent only when asked, then looks up each child by
 * id.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import th.or.evtetix.tkread.R

/** The views of R.layout.sorting_dialog that SortingDialogFragment and StoreResultHandler use. */
class SortingDialogBinding(
    val sortingContainer: LinearLayout,
    val titleText: TextView,
    val divider: View,
    val sortingList: RecyclerView
) : ViewBinding {
    /**
     * The LinearLayout passed in as sortingContainer is the inflated layout's root, so it is the
     * view a dialog or parent shows.
     */
    override fun getRoot(): View = sortingContainer

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SortingDialogBinding {
            // Inflating with false returns the layout's own root rather than the parent, which the
            // LinearLayout cast below needs; attaching is done by hand afterwards.
            val root = inflater.inflate(R.layout.sorting_dialog, parent, false)
            // With a null parent nothing is attached, even when attachToParent is true.
            if (attachToParent) {
                parent?.addView(root)
            }
            // Each !! throws NullPointerException here if the layout lacks that id.
            return SortingDialogBinding(
                root as LinearLayout,
                ViewBindings.findChildViewById(root, R.id.title_text)!!,
                ViewBindings.findChildViewById(root, R.id.divider)!!,
                ViewBindings.findChildViewById(root, R.id.sorting_list)!!
            )
        }
    }
}
