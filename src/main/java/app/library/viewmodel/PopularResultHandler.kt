/*
 * Applies a finished page request to the view model on the main thread. It always ends loading. On
 * success it stores the next paging key, fills playerState if empty and hands the contents to the
 * callback.
 */
package app.library.viewmodel

import app.content.model.ContentModel
import app.model2.HomeSectionData
import app.session.Resource
import app.model2.contents
import app.model2.lastEvaluatedKey
import app.model2.categoryGroup

internal class PopularResultHandler(
    private val callback: (List<ContentModel>) -> Unit,
    private val resource: Resource<HomeSectionData.HomeLastKeyString>,
    private val viewModel: LibraryViewModel
) {
    suspend operator fun invoke() {
        viewModel.contentLoading.value = false

        // A failed or unparsed response leaves searchKey and playerState unchanged.
        if (resource.success == true) {
            val contentData = resource.data
            viewModel.searchKey.value = contentData?.lastEvaluatedKey
            if (viewModel.playerState.value == null) {
                viewModel.playerState.value = contentData?.categoryGroup
            }
            // Missing data yields an empty list.
            val contents = contentData?.contents?.toList() ?: emptyList()
            var i = 0
            run {
                while (i < contents.size) {
                    contents[i].publisherName = contents[i].publisherName
                    i++
                }
            }
            callback(contents)
        }
    }
}
