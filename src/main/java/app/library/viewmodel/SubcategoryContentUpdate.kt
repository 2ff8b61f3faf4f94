/*
 * Applies a finished subcategory load on the main thread: it clears bannersLoading, stamps the
 * caller's title onto the data and publishes the whole Resource, success or failure, to
 * chapterResult.
 */
package app.library.viewmodel

import app.content.model.ContentModel
import app.model2.ContentAllContentType
import app.session.Resource
import kotlin.jvm.internal.Ref

internal class SubcategoryContentUpdate(
    private val viewModel: LibraryViewModel,
    private val result: Ref.ObjectRef<Resource<ContentAllContentType>>,
    private val title: String
) {

    suspend operator fun invoke() {

        viewModel.bannersLoading.value = false

        val cc = viewModel.chapterResult
        var chapterResult: Resource<ContentAllContentType> = result.element

        // The title is set only when data exists, and a result with null data is published
        // unchanged.
        chapterResult.data?.title = title

        chapterResult.data?.contents?.videos?.let {
            for (item in it.filterNotNull()){
                item.setPublisherName(item.publisherName)
            }
        }

        cc.value = chapterResult

    }

}
