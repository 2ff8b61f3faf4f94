/*
 * Zero-argument callback that asks the holder's listener to delete one content item.
 */
package app.book.view

import app.content.model.ContentModel
import kotlin.jvm.internal.Lambda

class RentalCancelAction(
    private val holder: ContentViewHolder,
    private val contentModel: ContentModel?,
) : Lambda<Unit>(0), () -> Unit {

    override operator fun invoke(): Unit {
        // A null item is never reported.
        if (contentModel != null) {
            holder.listener?.onItemDeleted(contentModel)
        }
    }
}
