/*
 * Consumes a Resource for MainActivity. On success it opens the data as ContentAllContentType
 * through the filtered-search launcher, passing the pending writer and publisher names. On failure
 * it toasts the resource message if there is one. A null resource is ignored.
 */
package app.callbacks

import app.extensions.openAllContentTypes
import app.image.showToast
import app.model2.ContentAllContentType
import app.session.Resource
import th.or.evtetix.tkread.features.main.MainActivity

class MainActivityResultCallback(
    private val activity: MainActivity,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val r = value as Resource<*>?
        if (r != null) {
            val isSuccess = r.isSuccess() == true
            val a = activity
            if (isSuccess) {
                val allContentType = r.data() as ContentAllContentType?
                val writerName = a.pendingWriterName
                val publisherName = a.pendingPublisherName
                a.openAllContentTypes(allContentType, a.filteredSearchLauncher, writerName, publisherName)
            } else {
                val msg = r.message()
                if (msg != null) {
                    showToast(a, msg)
                }
            }
        }
    }
}
