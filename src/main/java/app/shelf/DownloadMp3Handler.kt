/*
 * Serves as the (success, message) download callback, handing each result to a
 * DownloadMp3Coroutine launched on IO in the view model's scope.
 */
package app.shelf

import app.podcast.details.DialogResultHandler
import app.model2.CreatePreSignAudiobookChapterResponseModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadMp3Handler(
    val viewModel: MemberShelfViewModel,
    val episode: CreatePreSignAudiobookChapterResponseModel,
    val callback: DialogResultHandler
) : (Boolean, String) -> Unit {

    /**
     * Returns at once; the database write and the callback happen later in the launched coroutine.
     */
    override fun invoke(success: Boolean, message: String) {
        val s = viewModel
        s.viewModelScope.launch(Dispatchers.IO) {
            DownloadMp3Coroutine(success, episode, s, callback, message).invokeSuspend()
        }
    }
}
