/*
 * Handles rental results for the filtered search activity and license lists for the content detail
 * fragment, picked by ownerType. Type 0 reports a successful rental by content type and resyncs
 * shelf licenses, or shows the server message on failure; a null response does nothing. Other
 * types refresh a magazine in the fragment from the matching license in the list and rebind it.
 */
package app.callbacks

import app.audiobook2.License
import app.library.details2.BookDetailFragment as ContentFragment
import app.image.showToast
import app.flow.ContentDetailsMapper
import app.model2.UpdatedRentalStatus
import app.extensions.showErrorToast as showRentalResult
import app.session.Resource
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class SearchResultHandler(val ownerType: Int, val f: Any?) : Function1<Any?, Unit> {
    override fun invoke(param1: Any?) {
        when (ownerType) {
            0 -> {
                val resp = param1 as Resource<*>?
                if (resp != null) {
                    if (resp.success() == true) {
                        val result = resp.data() as UpdatedRentalStatus?
                        (f as FilteredSearchResultActivity).run {
                            // showRentalResult is the showErrorToast extension under an alias; the
                            // content type it gets is null when the body is missing.
                            showRentalResult(result?.contentType)
                            this.memberShelfVm.syncLicenses()
                        }
                    } else {
                        val message = resp.message()
                        message?.let {
                            (f as FilteredSearchResultActivity).showToast(it)
                        }
                    }
                }
            }
            else -> {
                // handle Fragment
                val results = param1 as List<*>?
                if (results != null) {
                    val fragment = f as ContentFragment
                    val contentType = fragment.content?.contentType
                    // Only magazine content is updated. Other types, or a list with no license for
                    // the same contentId, leave the fragment as it is.
                    if (contentType == "magazine") {
                        val magazine = results.find { (it as License).contentId == fragment.content?.contentId } as License?
                        if (magazine != null) {
                            fragment.content?.let {
                                ContentDetailsMapper.applyIssue(it, magazine)
                            }
                            fragment.bindContent(fragment.content)
                        }
                    }
                }
            }
        }
    }

}
