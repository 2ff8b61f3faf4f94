/*
 * Sets follow status to the opposite of flag_, so true gives false, then rebinds the row.
 */
package app.followed.ui

import app.model2.FollowedModel

class InvertedFollowFlagAction(val item: FollowedModel.Follow, val flag_: Boolean, val holder_: PublisherViewHolder): ()->Unit {
	override fun invoke() {
		val newValue2 = !flag_
		item.followStatus = newValue2
		holder_.bind(item)
	}
}
