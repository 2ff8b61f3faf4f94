/*
 * Creates the progress Retrofit service and applies a reading Locator to an EpubActivity: it may
 * store the progression and trigger a chapter jump or an anchor scroll, then restarts the timeout
 * and loads footnotes.
 */
package app.reader

import app.image.normalizeFraction
import app.notifications.createRetrofit
import com.melnetec.ebookreader.epub.EpubActivity
import org.readium.r2.shared.Locator
import app.reader.ProgressApi

internal fun createProgressApi(): ProgressApi {
    return createRetrofit()
        .create(ProgressApi::class.java)
}

/** A fresh ProgressApi from createProgressApi() on each read. */
internal val progressApi: ProgressApi
    get() = createProgressApi()

internal fun applyReaderState(activity: EpubActivity, state: Locator) {
    // Null locations or a null progression skip straight to the timeout and footnote calls.
    val progression = state.locations?.progression?.toFloat()

    if (progression != null) {
        val normalized = normalizeFraction(progression)

        if (!activity.progressionLocked &&
            activity.epubSettings.isScrollEnabled
        ) {
            activity.progression = normalized
        }

        when {
            // Only the first matching branch runs, so a pending chapter jump at the end wins over
            // shouldLoadNext.
            normalized == 1.0f && activity.pendingChapterJump -> {
                activity.goToProgression(0.0f)
            }

            activity.shouldLoadNext -> {
                // The flag is cleared before scrolling, so each request scrolls once.
                activity.shouldLoadNext = false
                activity.scrollToAnchor(activity.pendingAnchor)
            }
        }
    }

    activity.cancelTimeouts()
    activity.scheduleTimeout()
    activity.getFootnotes()
}
