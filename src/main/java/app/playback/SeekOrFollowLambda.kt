/*
 * Handles one observer callback, chosen by mode: mode 0 seeks the target PlayerHolder's player to
 * a Long position, and any other mode reacts to a follow Resource for a BookDetailFragment target.
 * The follow path acts only when the returned content id is non-empty and equals the fragment's
 * own content id. It then opens the follow dialog on success, or shows the message as the activity
 * title on failure.
 */
package app.playback

import android.os.Bundle
import app.image.setActivityTitle
import app.library.details2.BookDetailFragment
import app.model2.FollowableModel
import app.session.Resource
import app.following2.FollowingFragment
import app.collect2.LambdaBase

// mode 0 seeks the player within its bounds; any other mode handles a follow result
internal class SeekOrFollowLambda(
    private val mode: Int,
    private val target: Any?,
) : LambdaBase<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?): Unit {
        return when (mode) {
            0 -> {
                val progress = value as Long
                val playerHolder = target as PlayerHolder
                val player = playerHolder.player
                val duration = player.getDuration()
                // Positions outside the track are dropped: with a duration of 60000, both 70000
                // and -1 are ignored, while 30000 seeks.
                if (0L <= progress && progress <= duration) {
                    player.seekTo(progress)
                }
                Unit
            }

            else -> {
                val resource = value as Resource<FollowableModel?>?
                if (resource != null) {
                    val id = resource.let {
                        (it.data)?.contentId
                    }
                    if (!id.isNullOrEmpty()) {
                        val contentId: String? = resource.let {
                            (it.data)?.contentId
                        }
                        // Comparing ids means only the fragment showing that content reacts when
                        // several fragments receive the same result.
                        if (contentId == (target as BookDetailFragment).content?.contentId) {
                            if (resource.isSuccessful == true) {
                                val followable = resource.data
                                val contentType = target.content?.contentType ?: ""
                                val categoryId = target.content?.categoryId ?: ""
                                val followingFragment = FollowingFragment()
                                // The follow dialog gets the followable model, the content type
                                // and the category id under these keys; missing content fields are
                                // sent as empty strings.
                                val bundle = Bundle()
                                bundle.putParcelable("key-content", followable)
                                bundle.putString("content-Type", contentType)
                                bundle.putString("category-Id", categoryId)
                                followingFragment.arguments = bundle
                                followingFragment.show(target.childFragmentManager, "popup-follow-book")
                            } else {
                                // A failure that carries no message changes nothing.
                                resource.message?.let { message ->
                                    target.setActivityTitle(message)
                                }
                            }

                        }
                    }
                }
                Unit
            }
        }
    }
}
