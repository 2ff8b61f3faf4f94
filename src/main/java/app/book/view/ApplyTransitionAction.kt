/*
 * Zero-argument callback that reports a long click on one content item, with its list and the
 * pressed view, to the holder's listener.
 */
package app.book.view

import android.view.View
import app.content.model.ContentModel
import kotlin.jvm.internal.Lambda

class ApplyTransitionAction(
    private val holder: ContentViewHolder,
    private val data: ContentModel,
    private val arrayList: ArrayList<ContentModel>,
    private val textView: View,
    bundle: ArrayList<Any>,
) : Lambda<Unit>(0), () -> Unit {

    override operator fun invoke(): Unit {
        // Nothing happens when the listener is null.
        holder.listener?.onItemLongClicked(data, arrayList, textView)
    }
}
