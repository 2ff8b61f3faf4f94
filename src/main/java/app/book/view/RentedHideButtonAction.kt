/*
 * Callback that marks an item as rented, hides its button and reports a menu click to the holder's
 * listener.
 */
package app.book.view

import android.view.View
import android.widget.Button
import app.content.model.ContentModel
import kotlin.jvm.internal.Lambda

class RentedHideButtonAction(
    private val data: ContentModel?,
    private val button: Button?,
    private val holder: ContentViewHolder,
    private val view: View?,
) : Lambda<Unit>(0), () -> Unit {

    override operator fun invoke(): Unit {
        data?.rentalStatus = "Rented"
        if (button != null) {
            // 8 is View.GONE, so the hidden button takes no layout space.
            button.setVisibility(8)
        }
        holder.listener?.onItemMenuClicked(holder.bindingAdapterPosition, data, view)
    }
}
