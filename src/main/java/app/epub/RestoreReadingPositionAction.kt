/*
 * Restores the saved reading state. The record is loaded on the IO dispatcher, and when one
 * exists, its chapter, progression, theme, page direction, font and layout values are applied back
 * on the caller's context. The chapter is set while the progression lock is on, so a pending
 * DelayedProgressAction can still jump to the restored progression. Several settings are applied
 * by clicking the activity's own buttons rather than by setting state directly. Nothing happens
 * when no record is found or loading failed.
 */
package app.epub

import android.content.res.Configuration
import app.image.normalizeFraction
import org.readium.r2.shared.Incremental as FloatProperty
import app.reader.ui.ReaderLayout
import app.reader.ui.PageDirection
import com.melnetec.ebookreader.epub.EpubActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RestoreReadingPositionAction(private val activity: EpubActivity) {

    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            LoadReadingPositionAction(activity)()
        }?.also { reading ->
            activity.savedFontSize = maxOf(reading.lineHeight, 0)
            activity.progression = normalizeFraction(reading.chapterPosition)
            // A reading-order entry with the saved href takes priority; the stored chapterIndex is
            // used only when no entry matches.
            val foundIndex = activity.publication.readingOrder.firstOrNull { it.href == reading.href }?.let { activity.publication.readingOrder.indexOf(it) } ?: reading.chapterIndex
            activity.progressionLocked = true
            activity.resourcePager.setCurrentItem(foundIndex)
            val viewModel = activity.publication
            // The first and last chapters get 2 and all others get 3; with 10 chapters, index 9
            // gives 2.
            activity.maxAdvanceCount = try { when (foundIndex) { 0 -> 2; viewModel.readingOrder.size - 1 -> 2; else -> 3 } } catch(e: Throwable) { e.printStackTrace(); 3 }
            when (try { ReaderLayout.valueOf(reading.theme) } catch(e: IllegalArgumentException) { ReaderLayout.Normal }) {
                ReaderLayout.Sepia -> { activity.setThemeSepia() }
                ReaderLayout.Blue -> { activity.setThemeBlue() }
                ReaderLayout.Night -> { activity.setThemeDark() }
                else -> { activity.setThemeLight() }
            }

            // In landscape, the previous-chapter button is always clicked and the saved direction
            // and alignment are ignored.
            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.prevChapterButton?.performClick()
            } else {

                when (PageDirection.values().firstOrNull { it.name.equals(reading.direction, true) }) {
                    PageDirection.Horizontal -> {
                        activity.nextChapterButton?.performClick()
                    } else -> {
                        activity.prevChapterButton?.performClick()
                    }
                }

                when (activity.epubSettings.textAlign) {
                    0 -> activity.nextTtsButton?.performClick()
                    else -> activity.previousTtsButton?.performClick()
                }
            }
            if (reading.fontName.isNotEmpty()) {
                activity.onFontSelected(reading.fontName)
            }


            // A 160 percent font size gives a fontScale of 3.0, which is inside the 1..6 clamp.
            activity.fontSizeSeekBar?.setProgress(activity.epubSettings.fontScale.coerceIn(1.0f, 6.0f))
            activity.lineHeightSeekBar?.setProgress(activity.epubSettings.lineHeight.coerceIn(1.0f, 8.0f))
            if (reading.startReading > 0 && reading.pageMargin > 0) {
                activity.epubSettings.setPageMargins(reading.pageMargin)
            }
            // The margin is shown as half its quarter steps; for example, a margin of 1.0 gives
            // 1.0 / 0.25 / 2 = 2.
            activity.pageMarginSeekBar?.setProgress((activity.epubSettings.properties.getByRef<FloatProperty>("pageMargins")).value / 0.25f / 2)
        }
    }
}
