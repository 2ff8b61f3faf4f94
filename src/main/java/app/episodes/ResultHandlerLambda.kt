/*
 * Dispatches by caseIndex to one of four result handlers, each casting captured to the screen or
 * sheet it updates. Cases 0, 1 and 2 cast value directly, so a value of the wrong type throws, and
 * so does null in cases 0 and 2. Only the last case falls back to false. The login case either
 * saves a token and opens the main screen, or finishes with a cancelled result that carries the
 * listed devices.
 */
package app.episodes

import th.or.evtetix.tkread.R
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.common.LabeledValue
import app.common.label
import app.extensions.clearLocalLicenses
import app.image.showToast
import app.image.startActivityAndFinish
import app.playback.PlaybackPrefs
import app.preferences.AppPreferences
import app.session.Resource
import app.tts.TtsSettingsSheet
import com.google.gson.Gson
import kotlin.jvm.internal.Lambda
import login.MemberData
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.webview.WebViewActivity

class ResultHandlerLambda : Lambda<Unit>, Function1<Any?, Unit> {
    val caseIndex: Int
    val captured: Any?

    constructor(caseIndex: Int, captured: Any?) : super(1) { this.caseIndex = caseIndex; this.captured = captured }

    override operator fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                // PodcastBottomSheet text update
                val numResult = value as LabeledValue
                val sheet = captured as PodcastBottomSheet
                // binding is dereferenced only after isAdded returns true, and must be non-null at
                // that point.
                if (sheet.isAdded) {
                    sheet.binding.tvInfo.setText(numResult.label as CharSequence?)
                }
            }
            1 -> {
                // WebViewActivity login result handler
                val loginResult = value as Resource<MemberData>?
                if (loginResult == null) return

                val activity = captured as WebViewActivity
                // Anything but true from isSuccess() is handled as a failure.
                if (loginResult.isSuccess() == true) {
                    val memberData = loginResult.data() as MemberData?
                    val token = memberData?.userToken
                    if (token != null) {
                        // Stored licences are cleared and the new token is saved under
                        // pref_access_token before RESULT_OK is set and MainActivity is started.
                        activity.clearLocalLicenses()
                        AppPreferences.putString2("pref_access_token", token)
                        activity.setResult(Activity.RESULT_OK)
                        activity.startActivityAndFinish(MainActivity::class.java)
                    } else {
                        // A successful login without a token saves nothing and only shows the
                        // missing-token message.
                        activity.showToast(null, R.string.login_token_missing_message)
                    }
                } else {
                    val memberData = loginResult.data() as MemberData?
                    val devices = memberData?.devices
                    // An empty device list is treated like no list and falls through to the
                    // message toast.
                    if (devices != null && !devices.isEmpty()) {
                        val deviceList = loginResult.data() as MemberData?
                        val list = deviceList?.devices ?: ArrayList()
                        val bundle = Bundle().apply {
                            putParcelableArrayList("key-devices-login", ArrayList(list))
                        }
                        activity.setResult(Activity.RESULT_CANCELED, Intent().apply { putExtras(bundle) })
                        activity.finish()
                    } else {
                        // With no devices and no message, the failure shows nothing.
                        val message = loginResult.message()
                        if (message != null) {
                            activity.showToast(message)
                        }
                    }
                }
            }
            2 -> {
                // TtsSettingsSheet playback state feedback
                val playbackReady = value as Boolean
                val sheet = captured as TtsSettingsSheet
                // The play icon follows every value, but the ready state is shown only on true,
                // and nothing here reverses it on false.
                sheet.updatePlayIcon(playbackReady)
                if (playbackReady) {
                    sheet.showReadyState()
                }
            }
            else -> {
                // PodcastDetailsActivity main lambda
                val rentalChanged = value as? Boolean ?: false
                val activity = captured as PodcastDetailsActivity
                val activeId = PlaybackPrefs.getActiveContentId(activity)
                // Work happens only when this activity's content is the active one; otherwise the
                // section icon is just set with false.
                if (activeId == activity.content?.contentId) {
                    activity.refreshEpisodeStates()
                    val rentalStatus = activity.content?.rentalStatus
                    // setPrimaryButton runs only when rentalStatus is exactly "Rented".
                    if (rentalStatus == "Rented") {
                        activity.setPrimaryButton(rentalChanged)
                    }
                    activity.setEpisodeLoading(rentalChanged)
                    PodcastDetailsActivity.updateSectionIcon(activity, rentalChanged)
                    // On a change the content is serialised with Gson and saved under a fixed key.
                    // A failure there is printed, and the updates above still stand.
                    if (rentalChanged) {
                        val content = activity.content
                        if (content != null) {
                            try {
                                val json = Gson().toJson(content)
                                PlaybackPrefs.saveString(activity, "pref-pending-intent-placeholder", json)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    PodcastDetailsActivity.updateSectionIcon(activity, false)
                }
            }
        }
    }
}
