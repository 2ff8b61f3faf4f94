/*
 * Takes download progress events as a Pair of book id and numeric fraction. Only when the id
 * matches the licenseId of MainActivity's pending content does it schedule a
 * DownloadProgressUpdater on the main dispatcher.
 */
package app.callbacks

import androidx.lifecycle.viewModelScope
import app.content.model.ContentModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.features.main.MainActivity

class DownloadProgressHandler(

    private val activity: MainActivity
) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        val data = param as Pair<*, *>
        val bookId = data.first as String
        // The second value may be any Number and is converted to Float; for example, a Double 0.5
        // becomes 0.5f.
        val progress = (data.second as Number).toFloat()

        val pending = activity.pendingContentView
        // With no pending content the event is dropped.
        if (pending == null) return

        // Events whose id differs from the pending content's licenseId are ignored.
        val content = pending.first as ContentModel?
        if (content == null || bookId != content.licenseId) return

        val vm = activity.downloadVm

        // Runs on Main because the updater touches views. viewModelScope cancels the job when
        // downloadVm is cleared.
        vm.viewModelScope.launch(Dispatchers.Main) {
            DownloadProgressUpdater(progress, activity, bookId).run()
        }
    }
}
