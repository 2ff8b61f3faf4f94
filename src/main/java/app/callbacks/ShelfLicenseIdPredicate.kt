/*
 * Tests whether a downloading model's license id equals the id given at construction; used to drop
 * failed downloads from the main activity's items.
 */
package app.callbacks

import app.filter.BookListAdapter
import kotlin.jvm.internal.Lambda

class ShelfLicenseIdPredicate(private val licenseId: String) : Lambda<Boolean>(1), Function1<Any?, Boolean> {
    override fun invoke(value: Any?): Boolean {
        val it = value as BookListAdapter.BookDownloadingModel
        return it.licenseId == licenseId
    }
}
