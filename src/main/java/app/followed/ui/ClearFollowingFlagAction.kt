/*
 * Callback that marks the item not followed, then rebinds its row to show it.
 */
package app.followed.ui

import app.model2.FollowedModel

class ClearFollowingFlagAction(val item: FollowedModel.Follow, val holder: PublisherViewHolder): ()->Unit {
	override fun invoke() {
		item.followStatus = false
		holder.bind(item)
	}
}
