/*
 * Forwards a row click, with its item and view, to the holder's action listener if one was given.
 */
package app.booking.list

import android.view.View
import app.content.model.ContentModel

internal class ItemClickAction(
    private val holder: BookedContentViewHolder,
    private val item: ContentModel,
    private val itemView: View
) : () -> Unit {
    override fun invoke() {
        holder.actionListener?.onItemClick(item, itemView)
    }
}
