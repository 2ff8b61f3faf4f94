/*
 * Turns a follow switch change into a listener call chosen by the item's follow key. It hands over
 * the callback that updates the item and its row.
 */
package app.followed.ui

import app.model2.FollowedModel

class FollowToggleHandler(val item: FollowedModel.Follow, val holder: PublisherViewHolder): (Boolean)->Unit {
	override fun invoke(newValue: Boolean) {
		// If a needed id is null, or the holder has no listener, nothing is called.
		if (item.followKey == "subcategory") {
			val categoryUid = item.catUid
			val subcategoryUid = item.uid
			if (item.followKey != null && categoryUid != null && subcategoryUid != null) {
				holder.listener?.onFilterToggle(newValue, categoryUid, subcategoryUid, InvertedFollowFlagAction(item, newValue, holder))
			}
		} else {
			val key_ = item.followKey
			val uid_ = item.uid
			if (key_ != null && uid_ != null) {
				// true goes to onFilterAsyncAlt with the clear-flag callback, false to
				// onFilterAsync with the set-flag callback.
				if (newValue) {
					holder.listener?.onFilterAsyncAlt(key_, uid_, ClearFollowingFlagAction(item, holder))
				} else {
					holder.listener?.onFilterAsync(key_, uid_, SetFollowingFlagAction(item, holder))
				}
			}
		}
	}
}
