/*
 * Finishes a contents request on the main thread: it clears the loading flag and, only on a
 * reported success, stores the returned paging key, sets playerState from categoryGroup if still
 * unset, and hands the non-null contents to the callback. It reads its result from a Ref holder
 * filled by the caller.
 */
package app.library.viewmodel

import android.os.Parcelable
import app.content.model.ContentModel
import app.model2.HomeSectionData
import app.session.Resource
import kotlin.jvm.internal.Ref
import app.model2.lastEvaluatedKey
import app.model2.categoryGroup

internal class ContentsFinish(
    private val viewModel: LibraryViewModel,
    private val result: Ref.ObjectRef<Resource<HomeSectionData.HomeLastKeyString?>>,
    private val callback: (List<Parcelable>) -> Unit
) {
    suspend operator fun invoke() {

        // Stop indicating loading
        val loadingModel = viewModel.contentLoading
        loadingModel.value = java.lang.Boolean.FALSE

        val responseResult = result.element


        // When isSuccess is false or null, the key and playerState stay as they were and the
        // callback is never called.
        if (responseResult.isSuccess == true) {

            val data: HomeSectionData.HomeLastKeyString? = responseResult.data

            // A null data object or a null key clears the stored key.
            viewModel.searchKey.value = data?.lastEvaluatedKey

            // Check if playerState is already set
            if (viewModel.playerState.value == null) {
                viewModel.playerState.value = data?.categoryGroup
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
