/*
 * Task that passes the item, its list and the image view to the holder's long-click listener, if
 * one is set.
 */
package app.content

import android.widget.ImageView
import app.content.model.ContentModel

class BadgeImageTask(
    private val owner: BookViewHolder,
    private val item: ContentModel,
    private val view: ImageView,
    private val items: ArrayList<ContentModel>
) : () -> Unit {

    override fun invoke() {
        owner.clickListener?.onItemLongClicked(item, items, view)
    }
}
