/*
 * Deferred action that LegacyPopularImageClickListener runs once the press animation ends,
 * reporting a long click on contentModel with the list and the pressed view to the holder's
 * listener.
 */
package app.book.view

import android.view.View
import app.content.model.ContentModel
import kotlin.jvm.internal.Lambda

class LegacyPopularImageOpenTask(
    private val holder: ContentViewHolder,
    private val contentModel: ContentModel,
    private val arrayList: ArrayList<ContentModel>,
    private val textView: View,
) : Lambda<Unit>(0), () -> Unit {

    /**
     * With no listener attached, the long click is silently dropped.
     */
    override operator fun invoke(): Unit {
        holder.listener?.onItemLongClicked(contentModel, arrayList, textView)
    }
}
