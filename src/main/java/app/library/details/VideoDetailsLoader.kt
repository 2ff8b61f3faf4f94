/*
 * Posts an already fetched details result to detailsForTask on the main thread and clears the
 * loading flag.
 */
package app.library.details

import app.model2.ContentDetails
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun publishVideoDetails(
    resultHolder: Resource<ContentDetails>,
    contentId: String,
    viewModel: ContentDetailsViewModel
) {
    withContext(Dispatchers.Main) {
        val data = resultHolder.data
        val contentData = data?.contentData
        // The id is stamped only when both data and contentData are non-null.
        contentData?.contentId = contentId
        viewModel.loading.value = false
        viewModel.detailsForTask.value = resultHolder
    }
}
