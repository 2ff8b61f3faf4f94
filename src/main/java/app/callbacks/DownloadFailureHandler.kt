/*
 * Acts only on failed encrypted-content results: it shows the error message, then, if a license id
 * is present, drops matching items from the activity list and ends that license's progress as
 * unsuccessful.
 */
package app.callbacks

import app.image.showToast
import app.model2.EncryptedContentData
import app.session.Resource
import th.or.evtetix.tkread.features.main.ContentListActivity

internal class DownloadFailureHandler(
    private val activity: ContentListActivity,
) : Function1<Resource<EncryptedContentData>?, Unit> {
    override fun invoke(resource: Resource<EncryptedContentData>?) {
        // Comparing with false skips a null resource and a null success as well as successful
        // ones.
        if (resource?.success == false) {
            resource.errorMessage?.let { activity.showToast(it) }
            resource.data?.licenseId?.let { licenseId ->
                activity.items.removeIf { it.licenseId == licenseId }
                activity.downloadVm.onProgressTerminated(licenseId, false)
            }
        }
    }
}
