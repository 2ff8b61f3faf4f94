/*
 * Loads the member's library shelf, setting isLoading to true before the request and back to false
 * afterwards, both on the main thread. If the reply, or a parsed error body, carries shelf data, a
 * StoreLicenseGroupsTask is launched on IO to store it. The Resource stays local; its data only
 * feeds that task.
 */
package app.shelf

import app.api.createLibraryApi
import app.model2.MemberContentShelf
import app.session.Resource
import app.image.parseFromReader
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MemberLibraryCoroutine(
    val viewModel: MemberShelfViewModel
) {


    suspend fun invokeSuspend() {
        withContext(Dispatchers.Main) {

            // Set before the network call, so the loader covers the whole request.
            MemberLibraryShowLoading(viewModel).invokeSuspend()
        }

        var result = Resource<MemberContentShelf>()
        try {
            val api = createLibraryApi()
            val response = api.getLibrary()
            if (response.raw.isSuccessful) {
                // A successful reply with a null body throws; the catch logs it, and the finally
                // still hides the loader.
                result = response.body!!;
            } else {
                response.errorBody?.let {
                    val parsed = parseFromReader<MemberContentShelf>(it.message)
                    parsed?.let { resource ->
                        result = resource
                    }
                }
            }

            // This also runs for an error body that carries data.
            result.data?.let { shelf ->
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // The task is launched, not awaited, so the loader can hide before storing
                    // finishes.
                    StoreLicenseGroupsTask(shelf, viewModel)()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            result.error(e.message)
        } finally {
            // The finally clears the loader even after an exception.
            withContext(Dispatchers.Main) {
                MemberLibraryHideLoading(viewModel).invokeSuspend()
            }
        }
    }

    class MemberLibraryShowLoading(
        private val viewModel: MemberShelfViewModel
    ) {

        fun invokeSuspend() {
            viewModel.isLoading.value = true
        }
    }

    class MemberLibraryHideLoading(
        private val viewModel: MemberShelfViewModel
    ) {

        fun invokeSuspend() {
            viewModel.isLoading.value = false
        }
    }
}
