/*
 * Turns a reading-options Resource callback into background work. Each invocation launches
 * PdfRemoteSyncCoroutine on Dispatchers.IO in a new scope that nothing owns, so the job is not
 * cancelled with the activity.
 */
package app.extensions

import androidx.appcompat.app.AppCompatActivity
import android.view.View
import app.audiobook2.License
import app.session.Resource
import app.shelf.MemberShelfViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import login.ReadingOptionsModel

class PdfSyncLauncher(
    private val activity: AppCompatActivity,
    private val bookData: License,
    private val view: View?,
    private val callback: MemberShelfViewModel
) : (Resource<ReadingOptionsModel>) -> Unit {
    override fun invoke(resource: Resource<ReadingOptionsModel>) {
        CoroutineScope(Dispatchers.IO).launch {
            PdfRemoteSyncCoroutine(resource, view, bookData, activity, callback).run()
        }
    }
}
