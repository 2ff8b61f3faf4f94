package app.search2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SuggestionViewHolder(
    private val rootView: View,
    private val listener: SearchEventManager,
    private val keywordIndex: Int
) : RecyclerView.ViewHolder(rootView) {
    /**
     * The title view is looked up on first access, not when the holder is created.
     */
    private val labelView = lazy { rootView.findViewById<TextView>(R.id.title) }
}
