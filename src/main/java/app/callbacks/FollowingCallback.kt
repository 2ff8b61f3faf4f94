/*
 * One callback type shared by two observers, chosen by key: key 0 takes a loading flag and hides
 * MainActivity's top banner only when it is true, while any other key takes a follow status
 * response for FollowingFragment.
 */
package app.callbacks

import app.following2.FollowingFragment
import app.image.setActivityTitle
import app.session.StatusResponse
import th.or.evtetix.tkread.features.main.MainActivity

class FollowingCallback(
    private val key: Int,
    private val target: Any
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (key) {
            0 -> {
                val isLoading = value as Boolean
                if (isLoading) {
                    (target as MainActivity).hideTopBanner()
                }
            }
            else -> {
                val response = value as StatusResponse?
                val success = response?.status == true
                val fragment = target as FollowingFragment

                // On success, finds the adapter item whose followKey equals the fragment's
                // extraText and whose uid equals its extraLabel, marks it followed and redraws
                // only that row; no match changes nothing.
                if (success) {
                    val adapter = fragment.followingAdapter
                    val targetUid = fragment.extraLabel
                    val targetKey = fragment.extraText

                    val items = adapter.items
                    val index = items.indexOfFirst { item ->
                        item.followKey == targetKey && item.uid == targetUid
                    }

                    if (index != -1) {
                        items[index].followStatus = true
                        adapter.notifyItemChanged(index)
                    }
                } else {
                    // On failure, the server message, if there is one, is shown through
                    // setActivityTitle; a null response shows nothing.
                    response?.message?.let { message ->
                        fragment.setActivityTitle(message)
                    }
                }
            }
        }
    }
}
