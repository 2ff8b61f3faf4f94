/*
 * Single callback shared by two screens and chosen by type. Type 0 turns a playback position into
 * a fraction for the episode sheet. Any other type passes library data to the overview fragment,
 * but only while its ebook tab is active.
 */
package app.episodes

import androidx.fragment.app.Fragment
import app.library.viewmodel.LibraryOverviewFragment
import app.model2.HomeSectionData
import app.playback.PlaybackPrefs
import app.session.Resource

internal class ProgressUpdater(
    private val type: Int,
    private val fragment: Fragment
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val position = value as Long
                val duration = (PlaybackPrefs.durationLive.value as Long?) ?: 0L
                // Example: position 30000 with duration 120000 gives 0.25 for the active episode;
                // a missing or zero duration skips the update.
                if (duration > 0L) {
                    val sheet = fragment as EpisodeSheetDialog
                    val epId = PlaybackPrefs.getActiveEpisodeId(sheet.requireContext())
                    sheet.updateProgress(epId, position.toFloat() / duration)
                }
            }

            else -> {
                val resource = value as Resource<*>?
                val loFragment = fragment as LibraryOverviewFragment
                val currentTab = loFragment.activeTab
                // A null resource, null data, or any tab other than "ebook" leaves the fragment
                // unchanged.
                if (currentTab == "ebook" && resource != null) {
                    val sectionData = resource.data as HomeSectionData?
                    if (sectionData != null) {
                        loFragment.applyLibraryData(sectionData)
                    }
                }
            }
        }
    }
}
