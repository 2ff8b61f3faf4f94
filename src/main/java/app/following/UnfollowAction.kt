/*
 * Callback run after an unfollow succeeds: it marks the item unfollowed and rebinds its row.
 */
package app.following

import app.functions.Function0
import app.model2.FollowedModel

internal class UnfollowAction(
    private val publisher: FollowedModel.Follow,
    private val holder: FollowingViewHolder,
) : () -> Unit {
    override fun invoke() {
        publisher.followStatus = false
        holder.bind(publisher)
    }
}
