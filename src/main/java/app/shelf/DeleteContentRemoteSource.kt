/*
 * After a one-second delay, asks the progress API to delete this content and license's source for
 * userId; errors are printed and swallowed.
 */
package app.shelf

import app.reader.createProgressApi
import app.request.DeleteContentSourceRequestBody
import kotlinx.coroutines.delay

suspend fun deleteContentRemoteSource(contentId: String, licenseId: String, userId: String) {
    try {
        delay(1_000)
        val api = createProgressApi()
        val progressRequest = DeleteContentSourceRequestBody(userId)
        api.deleteContentSource(contentId, licenseId, progressRequest)
    } catch (error: Throwable) {
        error.printStackTrace()
    }
}
