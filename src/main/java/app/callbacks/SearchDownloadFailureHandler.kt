/*
 * Handles a failed download on FilteredSearchResultActivity when success is exactly false. It
 * shows the message, then, if the data has a license ID, drops that ID's downloadingItems entries
 * and calls fragmentVm.onProgressTerminated with false.
 */
package app.callbacks

import app.image.showToast
import app.model2.EncryptedContentData
import app.session.Resource
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class SearchDownloadFailureHandler(
    private val activity: FilteredSearchResultActivity
) :
    Function1<Resource<*>?, Unit> {
    /* class app.callbacks.SearchDownloadFailureHandler */
    override fun invoke(resource: Resource<*>?) {

        if (resource != null && resource.success == false) {

            resource.message?.let { message ->

                activity.showToast(
                    msgString =
                        message
                )
            }

            (resource.data as EncryptedContentData?)?.let { data ->

                data.licenseId?.let { fid ->

                    activity.downloadingItems.removeIf(SearchItemMatcher(fid)::invoke)

                    // Null data or a null license ID skips this cleanup, though the toast has
                    // already shown.
                    activity.fragmentVm.onProgressTerminated(fid, false)
                }
            }
        }
    }
}
