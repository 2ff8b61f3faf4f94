/*
 * Holds a suggestion row's view, the SearchEventManager and the keyword index it was built with.
 */
package app.search2

import th.or.evtetix.tkread.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SuggestionViewHolder(
    private val rootView: View,
    @JvmField
    val listener: SearchEventManager,
    internal val keywordIndex: Int
) : RecyclerView.ViewHolder(rootView) {
    /**
     * Lazy, so findViewById runs only on the first read of labelView.value.
     */
    internal val labelView = lazy { rootView.findViewById<TextView>(R.id.title) }
}
