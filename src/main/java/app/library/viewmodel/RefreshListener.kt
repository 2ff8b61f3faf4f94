package app.library.viewmodel

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh of a LibraryOverviewFragment: reloads the active tab through the fragment's
 * LibraryViewModel, whose loading flag then drives the refresh indicator.
 */
class RefreshListener(private val fragment: LibraryOverviewFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        val viewModel = fragment.viewModel ?: return
        when (fragment.activeTab) {
            "ebook" -> viewModel.loadEbookTab()
            "magazine" -> viewModel.loadMagazineTab()
            "video" -> viewModel.loadVideoTab()
            "audioBook" -> viewModel.loadAudioBookTab()
        }
    }
}
