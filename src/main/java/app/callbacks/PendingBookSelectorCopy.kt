/*
 * When a license list arrives, finds the license whose id equals the activity's pending title and
 * starts its download. The pending title is then cleared, so later lists don't start the download
 * again.
 */
package app.callbacks

import app.audiobook2.License
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.main.ContentListActivity

class PendingBookSelectorCopy(private val activity: ContentListActivity) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val books = value as List<License>? ?: return
        activity.pendingTitle.takeIf { it != null }?.let { title ->
            books.firstOrNull { it.licenseId == title }?.also {
                activity.memberShelfVm.downloadContent(it, activity)
                activity.pendingTitle = null
            }
        }
    }
}
