/*
 * Shows the details screen's loading indicator for true and hides it for false; the argument must
 * be a non-null Boolean.
 */
package app.listeners

import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

internal class PlaybackToggleHandler(
    private val activity: VideoDetailsActivity
) : Function1<Any?, Unit> {

    override fun invoke(loading: Any?) {
        if (loading as Boolean) VideoDetailsActivity.showLoading(activity)
        else activity.hideLoading()
    }
}
