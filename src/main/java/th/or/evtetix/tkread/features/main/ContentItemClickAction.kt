package th.or.evtetix.tkread.features.main

import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment

class ContentItemClickAction(private val activity: MainActivity) : (ContentModel) -> Unit {
    override fun invoke(item: ContentModel) {
        // Throws when the item has no ids string. The list then holds only that one string.
        val ids = item.getIdsString()!!
        val idsList = listOf(ids)
        SwipeRefreshListFragment.open(activity, item, idsList)
    }
}
