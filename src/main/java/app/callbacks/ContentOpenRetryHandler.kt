/*
 * Sends a content item to the activity's long-click dispatch with a single-entry type list taken
 * from the item's content type.
 */
package app.callbacks

import app.content.model.ContentModel
import th.or.evtetix.tkread.features.main.MainActivity

internal class ContentOpenRetryHandler(
    private val activity: MainActivity,
) : Function1<ContentModel, Unit> {
    override fun invoke(content: ContentModel) {
        // A null contentType makes this !! throw NullPointerException before any dispatch.
        val split = listOf(content.contentType!!)
        activity.dispatchItemLongClick(
            item = content,
            splitBookType = split,
        )
    }
}
