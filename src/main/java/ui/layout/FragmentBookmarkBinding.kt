package ui.layout

import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** View binding of layout fragment_bookmark (written by hand; BookmarkFragment looks the views up and builds it). */
class FragmentBookmarkBinding(
    val root: FrameLayout,
    val recyclerView: RecyclerView,
    val emptyText: TextView
)
