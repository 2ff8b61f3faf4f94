/*
 * Callback given a success flag and a message. It always hides the activity's progress indicator,
 * and it shows the message as a toast only on failure.
 */
package app.podcast.details

import app.image.showToast
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class DialogResultHandler(
    private val activity: PodcastDetailsActivity
) : Function2<Boolean, String?, Unit> {

    override fun invoke(isSuccess: Boolean, message: String?) {
        activity.hideProgress()
        if (!isSuccess && message != null) {
            showToast(activity, message)
        }
    }
}
