/*
 * Zero-argument callback that passes a long click on a content item, its list and its view on to
 * the holder's listener.
 */
package app.book.view

import android.view.View
import app.content.model.ContentModel
import kotlin.jvm.internal.Lambda

class LoadBannerViewTask(
    private val holder: ContentViewHolder,
    private val contentModel: ContentModel,
    private val arrayList: ArrayList<ContentModel>,
    private val imageView: View,
) : Lambda<Unit>(0), () -> Unit {

    override operator fun invoke(): Unit {
        // Does nothing if no listener is set.
        holder.listener?.onItemLongClicked(contentModel, arrayList, imageView)
    }
}
