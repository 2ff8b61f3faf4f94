/*
 * Fetches store details for each license's content and saves any returned audiobook through
 * RentalPrefs, one request at a time in list order; any exception, including a null contentId,
 * ends the remaining requests and is only printed.
 */
package app.shelf

import app.preferences.AppPreferences
import app.content.model.ContentModel
import app.extensions.RentalPrefs
import store.api.createStoreApi

suspend fun cacheLicenseAudiobookDetails(licenses: ArrayList<ContentModel>) {

    try {
        licenses.forEach { license ->
            val api = createStoreApi()
            val result = api.getAudioBookDetail(license.contentId!!)
            if (result.isSuccessful) {
                val resp = result.body()?.data
                val audiobook = resp?.contentData
                if (audiobook != null) {
                    val prefs = AppPreferences.prefs
                    RentalPrefs.saveAudiobookDetails(audiobook)
                }
            }
        }
    } catch (error: Throwable) {
        error.printStackTrace()
    }
}
