/*
 * Zero-argument callback that reports a long click on an item, together with its list and image
 * view, to the holder's listener.
 */
package app.book.view

import android.widget.ImageView
import app.content.model.ContentModel
import kotlin.jvm.internal.Lambda

class LoadImageTask(
    private val holder: ContentViewHolder,
    private val model: ContentModel,
    private val arrayList: ArrayList<ContentModel>,
    private val imageView: ImageView,
) : Lambda<Unit>(0), () -> Unit {

    override operator fun invoke(): Unit {
        // Skipped when the holder has no listener.
        holder.listener?.onItemLongClicked(model, arrayList, imageView)
    }
}
