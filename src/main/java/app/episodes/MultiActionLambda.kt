/*
 * Provides one Function1 whose behaviour is picked by caseIndex, with captured holding the sheet,
 * dialog or activity that case works on. invoke casts captured to the type its case expects, so
 * the pair passed to the constructor must match or the cast throws. Each case narrows the incoming
 * value with a safe cast, so a value of another type leads to no change.
 */
package app.episodes

import android.view.View
import app.devices.DeviceListDialogFragment
import app.image.setActivityTitle
import app.listeners.ActivityAction
import app.playback.PlaybackPrefs
import app.session.StatusResponse
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.webview.WebViewActivity

class MultiActionLambda : Lambda<Unit>, Function1<Any?, Unit> {
    /**
     * Selects the branch: 0, 1 and 2 have their own cases, and any other number falls to the last.
     */
    val caseIndex: Int
    val captured: Any?

    constructor(caseIndex: Int, captured: Any?) : super(1) { this.caseIndex = caseIndex; this.captured = captured }

    override operator fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                // PodcastBottomSheet lambda
                val episodeId = value as? String ?: return
                val sheet = captured as PodcastBottomSheet
                val items = sheet.audiobookDetailsVm.podcastDetails.value
                // Searches the episodes in the view model's current podcast details; no loaded
                // value, or no matching chapterUid, leaves the sheet as it is.
                val episode = items?.data()?.contentData?.episodes?.find { it?.chapterUid == episodeId }
                if (episode != null) {
                    sheet.setEpisode(episode)
                }
            }
            1 -> {
                // WebViewActivity lambda
                val loading = value as? Boolean ?: false
                val webViewActivity = captured as WebViewActivity
                if (loading) {
                    webViewActivity.binding.progressBar.visibility = View.VISIBLE
                } else if (value == false) {
                    webViewActivity.binding.progressBar.visibility = View.GONE
                }
            }
            2 -> {
                // DeviceListDialogFragment lambda
                val status = value as? StatusResponse
                val dialog = captured as DeviceListDialogFragment
                // A true status removes the device, passing the login view model's current error
                // message and an ActivityAction built with case 1 and the dialog. A false status
                // shows its message as the title when one exists.
                if (status?.status == true) {
                    val errorMsg = dialog.loginVm.errorMessage.value
                    dialog.dialogDevicesAdapter.removeDevice(errorMsg, ActivityAction(1, dialog))
                } else if (status != null) {
                    val msg = status.message
                    if (msg != null) dialog.setActivityTitle(msg)
                }
            }
            else -> {
                // PodcastDetailsActivity main lambda
                val rentalChanged = value as? Boolean ?: false
                val activity = captured as PodcastDetailsActivity
                val activeId = PlaybackPrefs.getActiveContentId(activity)
                // Both must hold: the active content id equals this activity's contentId and the
                // value is true.
                if (activeId == activity.content?.contentId && rentalChanged) {
                    activity.hideRentedBanner()
                    activity.refreshEpisodeStates()
                }
            }
        }
    }
}
