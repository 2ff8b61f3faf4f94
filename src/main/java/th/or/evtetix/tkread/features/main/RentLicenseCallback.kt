/*
 * Handles a rented license for a content item. It marks the item as rented, logs a "read_click"
 * analytics event with the content type, and opens the member-shelf content with a
 * MainDownloadAction ready for the same license, view and position.
 */
package th.or.evtetix.tkread.features.main

import android.os.Bundle
import android.view.View
import app.audiobook2.License
import app.content.model.ContentModel
import app.extensions.openMemberShelfContent

class RentLicenseCallback(
    private val content: ContentModel,
    private val activity: MainActivity,
    private val rentView: View,
    private val position: Int
): (License) -> Unit {
    override fun invoke(license: License) {
        // Changes the passed ContentModel in place, so any holder of that object sees the new
        // status and timestamp.
        with(content) {
            downloadTimestamp = license.downloadTimestamp
            rentalStatus = "Rented"
        }

        // When firebaseAnalytics is null, no event is logged.
        activity.firebaseAnalytics?.logEvent("read_click", Bundle().apply {
            putString("content_type", content.contentType)
        })

        val entity = license.toEntity()
        activity.openMemberShelfContent(
            entity,
            rentView,
            activity.memberShelfVm,
            activity.filteredSearchLauncher,
            MainDownloadAction(activity, license, rentView, position)
        )
    }
}
