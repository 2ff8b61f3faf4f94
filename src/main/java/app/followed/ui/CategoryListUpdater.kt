/*
 * Observer callback for each load result. On success it replaces the adapter's items with the
 * non-null follows; on failure it shows the message as the activity title.
 */
package app.followed.ui

import androidx.recyclerview.widget.DividerItemDecoration
import app.image.setActivityTitle
import app.model2.FollowedModel
import app.session.Resource

class CategoryListUpdater(private val fragment: FollowedCategoryFragment) : kotlin.Function1<Resource<FollowedModel>?, Unit> {
	/**
	 * A null response is ignored. A success of null or false takes the failure path, and a failure
	 * without a message changes nothing.
	 */
	override fun invoke(response: Resource<FollowedModel>?) {
		if (response != null) {
			val data = response.data
			val follows = data?.follow

			val filtered: ArrayList<FollowedModel.Follow> =
					if (follows != null) ArrayList(follows.filterNotNull()) else ArrayList()
			val nothingFollowed = filtered.isEmpty()
			val initialSearchOk = response.success == true
			if (initialSearchOk) {
				val adap_1 = fragment.followedCategoryAdapter
				val localItems = adap_1.items
				localItems.clear()
				localItems.addAll(filtered)
				adap_1.notifyDataSetChanged()

				// A divider is added only when there are rows to separate; fragment.binding must
				// still be set here.
				if (!nothingFollowed) {
					val recyclerView = fragment.binding!!.recyclerView
					val dividerItemDecoration = DividerItemDecoration(fragment.context, DividerItemDecoration.VERTICAL)
					recyclerView.addItemDecoration(dividerItemDecoration)
				}
			} else {
				val message = response.message
				val context = fragment
				if (message != null) context.setActivityTitle(message)
			}
		}
	}
}
