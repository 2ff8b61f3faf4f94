/*
 * Handles the result of fetching an encrypted content URL. On success or failure alike, the item
 * with the returned license id is removed from the main activity's list, and its download progress
 * is ended with a flag matching the outcome.
 */
package app.callbacks

import app.image.showToast
import app.model2.EncryptedContentUrl
import app.session.Resource
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.main.MainActivity

class MainDownloadResultHandler(private val activity: MainActivity) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val r = value as Resource<EncryptedContentUrl>? ?: return
        val n = activity
        if (r.success == true) {
            val id = (r.data as EncryptedContentUrl?)?.licenseId
            if (id != null) {
                n.items.removeIf(LicenseIdPredicate(id)::invoke)
                n.downloadVm.onProgressTerminated(id, true)
            }
        } else {
            // A failure that carries no data still shows its message, but removes no item and ends
            // no progress.
            if (r.message != null) showToast(activity, r.message)
            val id = (r.data as EncryptedContentUrl?)?.licenseId
            if (id != null) {
                // This uses the same id match as the success branch, only through a different
                // predicate class.
                n.items.removeIf(ShelfLicenseIdPredicate(id)::invoke)
                n.downloadVm.onProgressTerminated(id, false)
            }
        }
    }
}
