package databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of the follow popup (layout fragment_following); FollowingFragment.onCreateView looks them
 * up and builds this holder.
 */
class FragmentFollowingBinding(
    val root: FrameLayout,
    val recyclerView: RecyclerView,
    val layout: LinearLayout
)
