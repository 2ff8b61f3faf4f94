/*
 * Sets the item's followStatus to true and rebinds the holder with it.
 */
package app.followed

import app.model2.FollowedModel

class FollowAction(
    private val item: FollowedModel.Follow,
    private val holder: WriterViewHolder
) : () -> Unit {
    override fun invoke() {
        item.followStatus = true
        holder.bind(item)
    }
}
