/*
 * Finishes a content list request on the main thread, as ContentListLoader calls it: it clears the
 * loading flag and, only when the response reports success, stores the returned paging key, fills
 * playerState from categoryGroup if still unset, and passes the non-null contents to the callback.
 */
package app.library.viewmodel

import android.os.Parcelable
import app.content.model.ContentModel
import app.model2.HomeSectionData
import app.session.Resource
import kotlin.jvm.internal.Ref
import app.model2.lastEvaluatedKey
import app.model2.categoryGroup

internal class ContentListFinish(
    private val viewModel: LibraryViewModel,
    private val result: Ref.ObjectRef<Resource<HomeSectionData.HomeLastKeyString?>>,
    private val callback: (List<Parcelable>) -> Unit
) {
    suspend operator fun invoke() {
        // Stop indicating loading
        val loadingModel = viewModel.contentLoading
        loadingModel.value = java.lang.Boolean.FALSE
        val responseResult = result.element
        // When isSuccess is false or null, only the loading flag changes and the callback is never
        // called.
        if (responseResult.isSuccess == true) {
            val data = responseResult.data
            // A null data object or a null key clears the stored key.
            viewModel.searchKey.value = data?.lastEvaluatedKey
            val playerState = viewModel.playerState
            if (playerState.value == null) {
                playerState.value = data?.categoryGroup
            }
            val newContents: List<ContentModel> =
                data?.getContents()?.let { it.filterNotNull() } ?: emptyList()
            for (item in newContents){
                item.setPublisherName(item.publisherName)
            }
            callback(newContents)
        }
    }
}
