/*
 * Finishes a download on FilteredSearchResultActivity. Success removes the license's downloading
 * entries, ends its progress as true, dismisses the snackbar and removes the local license.
 * Failure shows the message and ends progress as false. Either way the shelf's downloading flag is
 * cleared, and a pending open-sample request is then handled.
 */
package app.callbacks

import app.image.showToast
import app.model2.EncryptedContentUrl
import app.session.Resource
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class SearchDownloadHandler(private val activity: FilteredSearchResultActivity) : Function1<Resource<*>?, Unit> {
    /* class app.callbacks.SearchDownloadHandler */
    override fun invoke(resource: Resource<*>?) {

        if (resource != null) {

            val list =
                activity.downloadingItems

            // Only success true takes this branch; false or null counts as failure.
            if (resource.success == true) {

                (resource.data as EncryptedContentUrl?)?.let { data ->

                    data.licenseId?.let { fid ->

                        list.removeIf(DownloadedItemMatcher(fid)::invoke)

                        activity.fragmentVm
                            .onProgressTerminated(fid, true)

                        activity.dismissSnackbar()

                        activity.memberShelfVm
                            .removeLocalLicense(fid)
                    }
                }

            } else {

                resource.message?.let { errMsg ->

                    activity.showToast(
                        msgString = errMsg
                    )
                }

                (resource.data as EncryptedContentUrl?)?.let { data ->

                    data.licenseId?.let { fid ->

                        list.removeIf(RemovedItemMatcher(fid)::invoke)

                        activity.fragmentVm
                            .onProgressTerminated(fid, false)
                    }
                }
            }

            // Cleared for every non-null resource, whatever the outcome or data.
            activity.memberShelfVm.downloading = false

            // The sample opens only if the license is found with type exactly "Sample"; otherwise
            // openSampleAfterDownload stays set for a later result.
            if (activity.openSampleAfterDownload) {

                (resource.data as EncryptedContentUrl?)?.let { data ->

                    data.licenseId?.let { fid ->

                        activity.memberShelfVm
                            .findLicenseById(fid)
                            ?.let { downloadModel ->

                                if (downloadModel.licenseType == "Sample") {

                                    activity.openLicenseById(
                                        downloadModel.contentId
                                    )

                                    // Cleared only after opening, so a later result does not open
                                    // the sample again.
                                    activity.openSampleAfterDownload = false
                                }
                            }
                    }
                }
            }
        }
    }
}
