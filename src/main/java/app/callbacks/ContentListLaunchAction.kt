/*
 * Starts a content-list load off the main thread. Each call builds a fresh ContentListLoader and
 * launches activity.contentListDelay with it in a new coroutine on Dispatchers.IO.
 */
package app.callbacks

import app.filter.FragmentCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.features.main.ContentListActivity

class ContentListLaunchAction(
    private val activity: ContentListActivity,
    private val contentType: Ref.ObjectRef<String>,
    private val callback: FragmentCallback
) : () -> Unit {
    override fun invoke() {
        val loader = ContentListLoader(activity, contentType, callback)
        val contentTypes = ContentListActivity.contentTypes
        val task: suspend CoroutineScope.() -> Unit = { activity.contentListDelay(loader) }
        CoroutineScope(Dispatchers.IO).launch(block = task)
    }
}
