package databinding

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.melnetec.mediaplayer.stream.StreamView
import com.nex3z.flowlayout.FlowLayout

/**
 * Views of the video details screen (layout activity_video_details); VideoDetailsActivity.onCreate
 * looks them up and builds this holder.
 */
class VideoDetailsBinding(
    @JvmField
    val root: FrameLayout,
    val actionsLayout: LinearLayout,
    val contributorsTitle: TextView,
    val linkButton: TextView,
    val favoriteToggle: ToggleButton,
    val followButton: Button,
    val rentButton: Button,
    val extraActionText: TextView,
    @JvmField
    val readMoreButton: Button,
    val channelText: TextView,
    val playerContainer: FrameLayout,
    val tagLayout: FlowLayout,
    val backButton: ImageButton,
    val playIcon: ImageView,
    val coverImage: ImageView,
    val detailsLabel: TextView,
    val expiryLayout: LinearLayout,
    val expiryText: TextView,
    val quotaLayout: LinearLayout,
    val statsLayout: LinearLayout,
    val loadingBar: ProgressBar,
    val backgroundImage: ImageView,
    val chaptersTitle: TextView,
    val contributorList: RecyclerView,
    val chapterList: RecyclerView,
    val relatedList: RecyclerView,
    val relatedTitle: TextView,
    val scrollView: NestedScrollView,
    val tagsTitle: TextView,
    val streamView: StreamView,
    val quotaTitle: TextView,
    val quotaText: TextView,
    @JvmField
    val descriptionText: TextView,
    val descriptionTitle: TextView,
    val ratingText: TextView,
    val favoriteCountText: TextView,
    val reviewCountText: TextView,
    val dateText: TextView,
    val titleText: TextView,
    val viewCountText: TextView
)
