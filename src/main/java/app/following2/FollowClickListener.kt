package app.following2

import android.view.View
import androidx.lifecycle.ViewModelProvider

/**
 * A row toggle of the follow popup: follows the row's writer, publisher, category or subcategory
 * when it is unfollowed and unfollows it otherwise. The fragment's extras name the row, so the
 * follow or unfollow observer can mark it once the server answers.
 */
class FollowClickListener(
    private val item: FollowAdapter.FollowItem,
    private val holder: FollowViewHolder,
    private val followKey: String,
    private val uid: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = holder.listener
        fragment.extraText = followKey
        fragment.extraLabel = uid
        // The toggle shows the stored state until the answer redraws the row.
        holder.binding.toggle.isChecked = item.followStatus
        // The fragment created this view model in onViewCreated; the provider hands back the same one.
        val viewModel = ViewModelProvider(fragment)[FollowingViewModel::class.java]
        // A subcategory is sent with the category the popup was opened for.
        val categoryId = when (followKey) {
            "category" -> uid
            "subcategory" -> fragment.categoryId
            else -> null
        }
        val subcategoryId = uid.takeIf { followKey == "subcategory" }
        val writerId = uid.takeIf { followKey == "writer" }
        val publisherId = uid.takeIf { followKey == "publisher" }
        if (item.followStatus) {
            viewModel.unfollow(categoryId, subcategoryId, writerId, publisherId)
        } else {
            viewModel.follow(categoryId, subcategoryId, writerId, publisherId)
        }
    }
}
