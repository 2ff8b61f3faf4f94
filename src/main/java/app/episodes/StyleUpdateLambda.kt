/*
 * Dispatches by caseIndex to a status-icon update on a podcast bottom sheet, a reading-progress
 * update on the TTS settings sheet, or a refresh of a podcast details screen, with captured
 * holding that target. Each case narrows value with a safe cast that falls back to false, 0f or
 * null. Each case casts captured directly, so a mismatched target throws. The bottom-sheet case
 * only touches views when the sheet's episode is the active episode in PlaybackPrefs.
 */
package app.episodes

import th.or.evtetix.tkread.R
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import app.image.parseColorOrNull
import app.playback.PlaybackPrefs
import app.preferences.AppPreferences
import app.tts.TtsSettingsSheet
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class StyleUpdateLambda : Lambda<Unit>, Function1<Any?, Unit> {
    val caseIndex: Int
    val captured: Any?

    constructor(caseIndex: Int, captured: Any?) : super(1) { this.caseIndex = caseIndex; this.captured = captured }

    // Binds case 0 to the given PodcastBottomSheet
    constructor(sheet: PodcastBottomSheet) : super(1) {
        this.caseIndex = 0; this.captured = sheet
    }

    override operator fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                val enabled = value as? Boolean ?: false
                val sheet = captured as PodcastBottomSheet
                // requireContext throws if the sheet has no context, and binding!! below throws if
                // the binding is null.
                val ctx = sheet.requireContext()
                val activeEpisodeId = PlaybackPrefs.getActiveEpisodeId(ctx)
                if (activeEpisodeId == sheet.episode.chapterUid) {
                    if (enabled) {
                        // Writes "Rented" into the in-memory episode's author field before showing
                        // the on icon; the off branch leaves that field unchanged.
                        sheet.episode.author = "Rented"
                        val res = sheet.resources
                        val iconRes = res.getDrawable(R.drawable.ic_episode_status_on, null)
                        val localBinding = sheet.binding!!
                        localBinding.statusIcon.setImageDrawable(iconRes)
                        // Both branches tint the icon the same way; when parseColorOrNull gives
                        // null, the drawable keeps its own colour.
                        val buttonColor = parseColorOrNull(AppPreferences.getString2("pref_color_section_title"))
                        if (buttonColor != null) {
                            localBinding.statusIcon.drawable.colorFilter =
                                PorterDuffColorFilter(buttonColor.toInt(), PorterDuff.Mode.SRC_ATOP)
                        }
                    } else {
                        val res = sheet.resources
                        val offIcon = res.getDrawable(R.drawable.ic_episode_status_off, null)
                        val localBinding = sheet.binding!!
                        localBinding.statusIcon.setImageDrawable(offIcon)
                        val buttonColor = parseColorOrNull(AppPreferences.getString2("pref_color_section_title"))
                        if (buttonColor != null) {
                            localBinding.statusIcon.drawable.colorFilter =
                                PorterDuffColorFilter(buttonColor.toInt(), PorterDuff.Mode.SRC_ATOP)
                        }
                    }
                }
            }
            1 -> {
                // TtsSettingsSheet reading progress
                val progress = value as? Float ?: 0f
                val sheet = captured as TtsSettingsSheet
                // A non-Float value resets the reading progress to 0f instead of being ignored.
                sheet.setReadingProgress(progress)
            }
            else -> {
                // PodcastDetailsActivity main lambda
                val activityName = value as? String
                val activity = captured as PodcastDetailsActivity
                // A null value still differs from a non-null contentId and triggers the
                // refresh. When both are null, nothing happens.
                if (activityName != activity.content?.contentId) {
                    // Active content differs from this one - rebind and refresh
                    activity.content?.let { activity.bindShelfState(it) }
                    // hideRentedBanner is outside the try, so a failure there propagates, and only
                    // the loading and refresh calls are guarded.
                    activity.hideRentedBanner()
                    try {
                        activity.setEpisodeLoading(false)
                        activity.refreshEpisodeStates()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
