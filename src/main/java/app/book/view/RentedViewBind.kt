/*
 * Callback that sets the item's rental status to rented and then reports a menu click to the
 * holder's listener.
 */
package app.book.view

import android.view.View
import app.content.model.ContentModel
import kotlin.jvm.internal.Lambda

class RentedViewBind(
    private val holder: ContentViewHolder,
    private val contentModel: ContentModel?,
    private val view: View?,
) : Lambda<Unit>(0), () -> Unit {

    override operator fun invoke(): Unit {
        contentModel?.rentalStatus = "Rented"
        // The listener call happens even for a null item.
        holder.listener?.onItemMenuClicked(holder.bindingAdapterPosition, contentModel, view)
    }
}
