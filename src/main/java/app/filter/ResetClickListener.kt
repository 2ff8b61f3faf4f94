package app.filter

import android.view.View

/**
 * The filter header's reset button. Case 0 puts the category spinner back on its "All" entry at
 * position 0, whose CategorySelectedListener then reports the category change to the listener.
 */
class ResetClickListener(
    val caseIndex: Int,
    val holder: FilterViewHolder,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (caseIndex) {
            0 -> holder.categorySpinner?.setSelection(0)
        }
    }
}
