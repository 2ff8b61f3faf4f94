/*
 * A single callable that picks one of three callbacks by id, reading the captured arg and the
 * call's input and always returning Unit. Id 0 updates an episode sheet's highlighted selection,
 * id 1 copies a refreshing flag onto a library fragment, and any other id checks a status response
 * for a forced-logout code.
 */
package app.episodes

import app.playback.PlaybackPrefs
import app.library.viewmodel.LibraryOverviewFragment
import app.podcast.details.DetailsRefreshAction
import app.image.isSpecialCode
import app.session.StatusResponse
import app.ui.helpers.AppDialogs
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class PodcastActionHandler(val id: Int, val arg: Any?) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        val res: Any?
        when(id) {
            // Highlights the given episode only while the playing preference is set and the id is
            // non-empty; otherwise it clears the selection, and either way the whole list is
            // redrawn.
            0 -> {
                val selectedId = o as String?
                val sheet = arg as EpisodeSheetDialog
                if (PlaybackPrefs.isPlayingPref(sheet.requireContext()) && selectedId != null && selectedId.length != 0) {
                    val adapter1 = sheet.episodeAdapter!!
                    adapter1.selectedId = selectedId
                    adapter1.notifyDataSetChanged()
                } else {
                    val adapter3 = sheet.episodeAdapter!!
                    adapter3.selectedId = null
                    adapter3.notifyDataSetChanged()
                }
                res = Unit
            }
            1 -> {
                val refreshing = o as Boolean?
                val fragment = arg as LibraryOverviewFragment
                val activeTab = fragment.activeTab
                if (activeTab == "video") {
                    val binding = fragment.binding
                    val secondRefreshLayout = binding!!.secondRefreshLayout
                    secondRefreshLayout.isRefreshing = refreshing!!
                }
                res = Unit
            }
            else -> {
                val response = o as StatusResponse?
                if (response != null) {
                    val code = response.errorCode
                    if (code != null) {
                        // Only a special error code shows the force-logout dialog, with a
                        // DetailsRefreshAction built on the activity; a null response or null code
                        // does nothing.
                        if (code.isSpecialCode()) {
                            val activity = arg as PodcastDetailsActivity
                            AppDialogs.showForceLogoutDialog(activity, DetailsRefreshAction(activity))
                        }
                    }
                }
                res = Unit
            }
        }
        return res
    }
}
