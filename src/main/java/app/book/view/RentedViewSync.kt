/*
 * Callback that flags the item as rented, then reports a menu click with the holder's position to
 * the listener.
 */
package app.book.view

import android.view.View
import app.content.model.ContentModel
import kotlin.jvm.internal.Lambda

class RentedViewSync(
    private val holder: ContentViewHolder,
    private val contentModel: ContentModel?,
    private val view: View?,
) : Lambda<Unit>(0), () -> Unit {

    override operator fun invoke(): Unit {
        contentModel?.rentalStatus = "Rented"
        // A null item skips the update but is still reported.
        holder.listener?.onItemMenuClicked(holder.bindingAdapterPosition, contentModel, view)
    }
}
