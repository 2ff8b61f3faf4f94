package app.followed

import android.view.View
import app.model2.FollowedModel

/**
 * A tap on a followed writer: the screen's listener opens the writer's content list (with a
 * content type) or loads all of the writer's content.
 */
class WriterClickListener(
    private val holder: WriterViewHolder,
    private val data: FollowedModel.Follow,
    private val name: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.listener?.onFilterSecond(data.uid, name, data.contentType)
    }
}
