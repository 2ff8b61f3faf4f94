package datastore

import app.library.viewmodel.LibraryOverviewFragment
import app.model2.HomeSectionData
import app.session.Resource

/**
 * Observer of LibraryViewModel.videoResult for a LibraryOverviewFragment (kind 2): the loaded
 * sections are applied only while the video tab is active; a null resource or data is dropped.
 */
class LibraryEventHandler(
    val kind: Int,
    val target: Any
) : (Any?) -> Unit {
    override fun invoke(parameter: Any?) {
        val receiver = target as LibraryOverviewFragment
        val resource = parameter as Resource<HomeSectionData>?
        if (receiver.activeTab == "video" && resource != null) {
            resource.data?.let { receiver.applyLibraryData(it) }
        }
    }
}
