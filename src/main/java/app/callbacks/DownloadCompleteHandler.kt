/*
 * Handles a finished download named by a string id. It ends that id's progress in the download
 * view model with a false flag, then clears the shelf's reset-cover license id on the main thread.
 */
package app.callbacks

import androidx.lifecycle.viewModelScope
import app.shelf.MemberShelfViewModel
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.features.main.MainActivity

class DownloadCompleteHandler(private val activity: MainActivity, private val shelfVm: MemberShelfViewModel) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        (value as String?)?.also {
            activity.downloadVm.onProgressTerminated(it, false)
            val vm = shelfVm
            vm.viewModelScope.launch(Dispatchers.Main) {
                vm.clearResetCoverLicenseId()
            }
        }
    }
}
