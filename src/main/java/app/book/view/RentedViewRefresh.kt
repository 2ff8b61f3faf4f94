/*
 * Callback that marks an item rented and then tells the holder's listener about a menu click at
 * its position.
 */
package app.book.view

import android.view.View
import app.content.model.ContentModel
import kotlin.jvm.internal.Lambda

class RentedViewRefresh(
    private val holder: ContentViewHolder,
    private val contentModel: ContentModel?,
    private val imageView: View?,
) : Lambda<Unit>(0), () -> Unit {

    override operator fun invoke(): Unit {
        contentModel?.rentalStatus = "Rented"
        // Runs even when the item is null, passing null on.
        holder.listener?.onItemMenuClicked(holder.bindingAdapterPosition, contentModel, imageView)
    }
}
