/*
 * Shows the message of a failed Resource as a toast; successes, a null success flag, null messages
 * and null values are ignored.
 */
package app.callbacks

import app.image.showToast
import app.session.Resource
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.main.ContentListActivity

class RecommendationsErrorHandler(private val activity: ContentListActivity) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val r = value as Resource<*>? ?: return
        if (r.success == false && r.message != null) showToast(activity, r.message)
    }
}
