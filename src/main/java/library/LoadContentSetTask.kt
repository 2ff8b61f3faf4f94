package library

import app.image.parseFromReader
import app.library.viewmodel.LibraryViewModel
import app.model2.HomeSectionData
import app.session.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi

/**
 * The home store's "see all" of the newspaper or magazine sets (setType "newspaper" or
 * "magazine"): loads all sets of that type and publishes them in LibraryViewModel.contentSets,
 * where MainActivity's MainBookListCallback opens them as a content list. A failure is published
 * with its message.
 */
class LoadContentSetTask(
    private val setType: String,
    private val viewModel: LibraryViewModel,
    private val unused: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var result = Resource<HomeSectionData.Home>()
        try {
            val response = createStoreApi().getAllMagazineSets(setType)
            if (response.isSuccessful) {
                result = response.body()!!
            } else {
                response.errorBody()?.let { parseFromReader<HomeSectionData.Home>(it.charStream()) }?.let { result = it }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            result.error(e.message)
        } finally {
            withContext(Dispatchers.Main) { viewModel.contentSets.value = result }
        }
    }
}
