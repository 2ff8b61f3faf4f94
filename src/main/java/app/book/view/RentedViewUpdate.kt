/*
 * Callback that marks the item as rented and reports a menu click at the holder's position to its
 * listener.
 */
package app.book.view

import android.view.View
import app.content.model.ContentModel
import kotlin.jvm.internal.Lambda

class RentedViewUpdate(
    private val holder: ContentViewHolder,
    private val contentModel: ContentModel?,
    private val imageView: View?,
) : Lambda<Unit>(0), () -> Unit {

    override operator fun invoke(): Unit {
        contentModel?.rentalStatus = "Rented"
        // The report is sent even when the item is null.
        holder.listener?.onItemMenuClicked(holder.bindingAdapterPosition, contentModel, imageView)
    }
}
