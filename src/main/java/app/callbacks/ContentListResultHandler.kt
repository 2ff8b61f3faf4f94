/*
 * Handles a Resource of all content types for the content list screen. On success it opens them
 * with the activity's login launcher; otherwise it shows the message as a toast, if there is one.
 */
package app.callbacks

import app.extensions.openAllContentTypes
import app.image.showToast
import app.model2.ContentAllContentType
import app.session.Resource
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.main.ContentListActivity

class ContentListResultHandler(private val activity: ContentListActivity) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val r = value as Resource<ContentAllContentType>? ?: return
        if (r.success == true) {
            activity.openAllContentTypes(r.data as ContentAllContentType?, activity.loginLauncher, null, null)
        } else if (r.message != null) {
            showToast(activity, r.message)
        }
    }
}
