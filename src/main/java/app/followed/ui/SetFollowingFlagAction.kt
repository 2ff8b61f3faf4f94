/*
 * Callback that marks the item followed, then rebinds its row to show it.
 */
package app.followed.ui

import app.model2.FollowedModel

class SetFollowingFlagAction(val item: FollowedModel.Follow, val holder: PublisherViewHolder): ()->Unit {
	override fun invoke() {
		item.followStatus = true
		holder.bind(item)
	}
}
