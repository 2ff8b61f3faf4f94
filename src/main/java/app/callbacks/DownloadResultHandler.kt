/*
 * Finishes one download on the content list. On success it removes the item, ends progress as
 * successful, dismisses the progress snackbar and removes the local license. On failure it shows
 * the error and ends progress as failed. Both paths then clear the downloading flag, and if the
 * snackbar has completed and the license is a Sample, a shelf check runs for its content.
 */
package app.callbacks

import app.image.showToast
import app.model2.EncryptedContentUrl
import app.session.Resource
import th.or.evtetix.tkread.features.main.ContentListActivity

internal class DownloadResultHandler(
    private val activity: ContentListActivity,
) : Function1<Resource<EncryptedContentUrl>?, Unit> {
    override fun invoke(resource: Resource<EncryptedContentUrl>?) {
        resource ?: return
        // A null success takes the failure branch, because only true counts as success here.
        if (resource.success == true) {
            resource.data?.licenseId?.let { licenseId ->
                activity.items.removeIf { it.licenseId == licenseId }
                activity.downloadVm.onProgressTerminated(licenseId, true)
                activity.dismissProgressSnackbar()
                activity.memberShelfVm.removeLocalLicense(licenseId)
            }
        } else {
            resource.errorMessage?.let { activity.showToast(it) }
            resource.data?.licenseId?.let { licenseId ->
                activity.items.removeIf { it.licenseId == licenseId }
                activity.downloadVm.onProgressTerminated(licenseId, false)
            }
        }
        // Runs after either branch, so the downloading flag is cleared even when no license id
        // came back.
        activity.memberShelfVm.downloading = false
        if (activity.snackbarCompleted) {
            resource.data?.licenseId?.let { licenseId ->
                activity.memberShelfVm.findLicenseById(licenseId)?.let { license ->
                    if (license.licenseType == "Sample") {
                        activity.checkMemberShelf(license.contentId)
                        activity.snackbarCompleted = false
                    }
                }
            }
        }
    }
}
