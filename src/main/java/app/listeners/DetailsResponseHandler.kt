/*
 * Handles three kinds of asynchronous results for activities, selected by kind. Kind 0 takes a
 * booking response and refreshes a VideoDetailsActivity header or toasts the error. Kind 1 takes
 * Play in-app update info and decides whether to show the restart snackbar, resume an update or
 * start a new update flow. Any other kind opens the content-type result on a TrackingActivity.
 * Each branch casts target to the activity type it needs, so kind and target must match.
 */
package app.listeners

import app.base.BaseActivity
import app.content.model.NotifyAppUpdateModel
import app.extensions.openAllContentTypes
import app.image.showToast
import json.JsonParser
import app.model2.BookingContentResponse
import app.model2.ContentAllContentType
import app.preferences.AppPreferences
import app.session.Resource
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity
import th.or.evtetix.tkread.features.tracking.TrackingActivity

internal class DetailsResponseHandler(
    private val target: BaseActivity,
    private val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val response = result as Resource<*>?
                val activity = target as VideoDetailsActivity
                // A null response or a success other than true falls to the else branch, where a
                // null response shows nothing.
                if (response?.success == true) {
                    activity.updateHeader(response.data as BookingContentResponse?)
                } else {
                    response?.message?.let { activity.showToast(it) }
                }
            }
            1 -> {
                val info = result as AppUpdateInfo
                when {
                    // The checks run in order: a downloaded update only needs the snackbar, an
                    // update already in progress resumes as immediate, and only a plain available
                    // update is throttled.
                    info.installStatus() == InstallStatus.DOWNLOADED -> target.showUpdateSnackbar()
                    info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS ->
                        BaseActivity.startUpdateFlow(AppUpdateType.IMMEDIATE, target, info)
                    info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE -> {
                        // A missing or empty stored value yields no record, and any failure while
                        // parsing is logged and also treated as no record, which allows the
                        // prompt.
                        val notification: NotifyAppUpdateModel? = runCatching {
                            AppPreferences.getOptString("notify-app-update-timestamp")
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { JsonParser().fromJson(NotifyAppUpdateModel::class.java, it) as NotifyAppUpdateModel? }
                        }.getOrElse {
                            it.printStackTrace()
                            null
                        }
                        // Offer the update again only once three days have passed since the last prompt.
                        if (notification == null || System.currentTimeMillis() >= notification.getTimestamp() + 86400000L * 3) {
                            // Flexible is preferred, immediate is used only when flexible is not
                            // allowed, and if neither is allowed nothing happens.
                            when {
                                info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE)) ->
                                    BaseActivity.startUpdateFlow(AppUpdateType.FLEXIBLE, target, info)
                                info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)) ->
                                    BaseActivity.startUpdateFlow(AppUpdateType.IMMEDIATE, target, info)
                            }
                        }
                    }
                }
            }
            else -> {
                // Unlike kind 0, a null response here does nothing at all.
                val response = result as Resource<*>?
                if (response != null) {
                    val activity = target as TrackingActivity
                    if (response.success == true) {
                        val stub = response.data as ContentAllContentType?
                        activity.openAllContentTypes(
                            stub,
                            activity.resultLauncher,
                            activity.writerName,
                            activity.publisherName
                        )
                    } else {
                        response.message?.let { activity.showToast(it) }
                    }
                }
            }
        }
    }
}
