/*
 * Callback run after a follow succeeds: it marks the item followed and rebinds its row.
 */
package app.following

import app.functions.Function0
import app.model2.FollowedModel

internal class FollowAction(
    private val publisher: FollowedModel.Follow,
    private val holder: FollowingViewHolder,
) : () -> Unit {
    override fun invoke() {
        publisher.followStatus = true
        holder.bind(publisher)
    }
}
