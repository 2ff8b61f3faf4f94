package app.following

import android.view.View
import app.model2.FollowedModel

/**
 * A tap on a followed publisher: the screen's listener opens the publisher's content list (with a
 * content type) or loads all of the publisher's content.
 */
class FollowingClickListener(
    private val holder: FollowingViewHolder,
    private val data: FollowedModel.Follow,
    private val name: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.listener?.onFilterThird(data.uid, name, data.contentType)
    }
}
