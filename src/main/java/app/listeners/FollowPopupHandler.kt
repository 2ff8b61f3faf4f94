/*
 * Two callbacks for detail screens. The first, on a successful FollowableModel result, opens a
 * FollowingFragment popup, passing the result data plus the current content's type and category id
 * as arguments; on failure it toasts the message. The second maps a Boolean to showing or hiding
 * progress on the tracking screen.
 */
package app.listeners

import android.os.Bundle
import app.following2.FollowingFragment
import app.image.showToast
import app.model2.FollowableModel
import app.session.Resource
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity
import th.or.evtetix.tkread.features.tracking.TrackingActivity

class FollowPopupHandler(private val target: VideoDetailsActivity) : Function1<Resource<FollowableModel>?, Unit> {
    override fun invoke(resource: Resource<FollowableModel>?) {
        val result = resource ?: return
        if (result.isSuccess == true) {
            val data = result.data
            val content = target.content
            // Without content, both the type and the category id are sent as empty strings.
            val contentType = content?.contentType ?: ""
            val content2 = target.content
            val categoryId = content2?.categoryId ?: ""
            val target = target
            val popupFollowFragment =
                FollowingFragment().apply {
                    setArguments(
                        Bundle().apply {
                            // The data is stored even when null.
                            putParcelable("key-content", data)
                            putString("content-Type", contentType)
                            putString("category-Id", categoryId)
                        },
                    )
                }
            // The popup is shown with a fixed tag on the activity's fragment manager.
            popupFollowFragment.show(target.getSupportFragmentManager(), "popup-follow-video")
            return
        }
        val msg = result.message
        msg?.let { target.showToast(it) }
    }
}

class FollowPopupHandler2(private val target: TrackingActivity) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        if (value) target.showProgress() else target.hideProgress()
    }
}
