/*
 * Syncs unsent reading records or toggles a progress bar, depending on the construction mode. In
 * mode 0, each shelf ebook is handled in two passes. The first pass posts its reading periods plus
 * a locator and reading options built from its newest reading. The second pass stores that newest
 * reading's progression if it passes range checks. Every call is launched on the view model's IO
 * scope and is not awaited.
 */
package app.callbacks

import android.view.View
import androidx.lifecycle.viewModelScope
import app.bookmark.Reading
import app.model2.BookReadingTime
import app.reader.ui.BookReadingLocator
import app.reader.ui.BookReadingOption
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.password.ChangePasswordActivity
import app.base.BaseActivity

/**
 * Mode 0 uploads pending reading records of the member shelf, any other mode
 * shows or hides the progress bar of the change password screen.
 */
class MainShelfSyncHandler(private val mode: Int, private val target: BaseActivity) : Lambda<Unit>(1), Function1<Any?, Unit> {
    /** The change-password screen's progress observer (mode 1). */
    constructor(activity: ChangePasswordActivity) : this(1, activity)

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // A null list throws here, because the cast is non-null; readings with uploaded
                // above zero are dropped before any per-license matching.
                @Suppress("UNCHECKED_CAST")
                val pending = (value as List<Reading>)
                    .filter { it.uploaded <= 0L }
                val n = target as MainActivity
                n.memberShelfVm.ebooks.value?.forEach { license ->
                    val bookReadings = pending.filter { r ->
                        r.uploaded <= 0L && r.contentId == license.licenseId
                    }
                    // Each unsent reading of this license becomes a BookReadingTime with
                    // stopReading in two positions; only those passing isValidPeriod are kept.
                    val times = bookReadings.map { r ->
                        BookReadingTime(
                            license.licenseType, r.startReading,
                            r.stopReading, r.stopReading,
                            r.uploadId
                        )
                    }.filter { it.isValidPeriod() }
                    // The newest reading by stopReading drives the locator and the options; a
                    // license with no matching readings posts nothing, not even its periods.
                    bookReadings.maxByOrNull { it.stopReading }?.let { latest ->
                        val href = if (latest.fileType == "epub") latest.href else null
                        val isEpub = latest.fileType == "epub"
                        // Epub positions come from the chapter index and chapter position, other
                        // file types from the page number.
                        val loc = if (isEpub) {
                            BookReadingLocator.Locations(
                                latest.chapterIndex.toFloat(),
                                latest.chapterPosition,
                                latest.progression
                            )
                        } else {
                            // lastPage is shifted by one, so lastPage 4 gives 5.0; progression
                            // fills both remaining slots.
                            BookReadingLocator.Locations(
                                latest.lastPage.toFloat() + 1, latest.progression,
                                latest.progression
                            )
                        }
                        val locator = BookReadingLocator.Locator(
                            href, loc, latest.fileType,
                            System.currentTimeMillis() / 1000L
                        )
                        val opt = BookReadingOption.ReadingOption(
                            latest.direction,
                            latest.displayRtl > 0,
                            if (latest.fileType == "epub")
                                BookReadingOption.EpubSetting(
                                    latest.fontName, latest.fontSize.toFloat(),
                                    latest.lineHeight.toFloat(), latest.pageMargin.toFloat()
                                ) else null,
                            latest.pageMode, latest.theme,
                            System.currentTimeMillis() / 1000L
                        )
                        // These overwrite the current-time stamps set on construction, so both
                        // objects carry the reading's stopReading.
                        locator.uploadDate = latest.stopReading
                        opt.uploadDate = latest.stopReading
                        val vm = n.memberShelfVm
                        val id = license.licenseId
                        // The times list is copied before the coroutine starts; calls for
                        // different licenses run independently and may finish in any order.
                        vm.viewModelScope.launch(Dispatchers.IO) {
                            vm.postReadingOptions(id, locator, opt, ArrayList(times), n)
                        }
                    }
                }
                // The second pass searches again for the newest reading of each license, whether
                // or not the first pass posted anything.
                n.memberShelfVm.ebooks.value?.forEach { license ->
                    val latest = pending.filter { it.contentId == license.licenseId }
                        .maxByOrNull { it.stopReading }
                    if (latest != null) {
                        val vm = n.memberShelfVm
                        val id = license.licenseId
                        val pos = latest.stopReading
                        val prog = latest.progression
                        val d = prog.toDouble()
                        // Only a progression from 0 to 1 is stored: 0.45 passes, while 1.2 or -0.1
                        // is skipped.
                        if (d >= 0.0 && d <= 1.0) {
                            // Values above 9999999999 are milliseconds, smaller ones seconds
                            val valid = try {
                                // A 13-digit stopReading is above the threshold and is checked
                                // against the current time in milliseconds, a 10-digit one against
                                // seconds; negative or future values fail.
                                if (pos > 9999999999L)
                                    0L <= pos && pos <= System.currentTimeMillis()
                                else
                                    0L <= pos && pos <= System.currentTimeMillis() / 1000L
                            } catch (e: Throwable) {
                                // Any exception during the check counts as invalid, so no update
                                // is launched.
                                e.printStackTrace(); false
                            }
                            if (valid) {
                                vm.viewModelScope.launch(Dispatchers.IO) {
                                    vm.updateReadingProgression(pos, prog, id)
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Mode 1 expects a non-null Boolean; true shows the progress bar, and false
                // removes it from the layout.
                val showLoading = value as Boolean
                val a = target as ChangePasswordActivity
                if (showLoading) {
                    a.binding.progressBar.visibility = View.VISIBLE
                } else {
                    a.binding.progressBar.visibility = View.GONE
                }
            }
        }
    }
}
