/*
 * Handles a failed download on MainActivity, acting only when success is exactly false. It shows
 * the message and, when the data carries a license ID, removes that ID's downloadingItems entries
 * and ends its progress with terminated false.
 */
package app.callbacks

import app.image.showToast
import app.model2.EncryptedContentData
import app.session.Resource
import th.or.evtetix.tkread.features.main.MainActivity

class MainDownloadFailureHandler(
    private val activity: MainActivity
) :
    Function1<Resource<*>?, Unit> {
    /* class app.callbacks.MainDownloadFailureHandler */
    override fun invoke(resource: Resource<*>?) {

        if (resource != null && resource.success == false) {

            resource.message?.let { message ->

                activity.showToast(
                    msgString = message
                )
            }

            (resource.data as EncryptedContentData?)?.let { data ->

                data.licenseId?.let { fid ->

                    activity.downloadingItems.removeIf(FailedDownloadMatcher(fid)::invoke)

                    // Entries are removed before the view model is told; null data or a null ID
                    // skips both steps but not the toast.
                    activity.downloadVm.onProgressTerminated(
                        licenseId = fid,
                        terminated = false
                    )
                }
            }
        }
    }
}
