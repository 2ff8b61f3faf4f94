package app.followed

import app.model2.FollowedModel

class UnfollowAction(
    private val item: FollowedModel.Follow,
    private val holder: WriterViewHolder
) : () -> Unit {
    /**
     * Marks the writer as unfollowed and rebinds so the button shows the new state.
     */
    override fun invoke() {
        item.followStatus = false
        holder.bind(item)
    }
}
