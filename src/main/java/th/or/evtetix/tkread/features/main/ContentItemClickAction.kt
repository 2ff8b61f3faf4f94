/*
 * Opens the detail screen for a clicked content item from MainActivity, using the activity's
 * filteredSearchLauncher.
 */
package th.or.evtetix.tkread.features.main

import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.extensions.openContentDetails

class ContentItemClickAction(private val activity: MainActivity) : (ContentModel) -> Unit {
    override fun invoke(item: ContentModel) {
        // Throws if the item has no contentId. The list sent on holds only this one id.
        val ids = item.contentId!!
        val idsList = listOf(ids)
        activity.openContentDetails(item, idsList, null, activity.filteredSearchLauncher, false)
    }
}
