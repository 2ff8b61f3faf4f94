/*
 * Stores and clears small values in SharedPreferences files named after the package. These hold a
 * JSON copy of a content model keyed by its contentId, and a store sorting string. The top-level
 * functions forward to RentalPrefs.
 */
package app.extensions

import app.content.model.ContentModel
import app.preferences.AppPreferences
import json.JsonParser

/** The same save, as a plain function. */
fun saveAudiobookDetails(content: ContentModel) = RentalPrefs.saveAudiobookDetails(content)

/** The stored store sorting, as a plain function. */
fun getStoreSorting(): String? = RentalPrefs.getStoreSorting()

object RentalPrefs {
    fun saveAudiobookDetails(content: ContentModel) {

        try {
            // Content without an id is not saved. A later save with the same id overwrites the
            // earlier one.
            if (content.contentId != null) {
                val contentObject = JsonParser().toJson(content)
                // Mode 0 is Context.MODE_PRIVATE, and apply writes the change asynchronously.
                AppPreferences.context.getSharedPreferences(AppPreferences.context.getPackageName() + ".cache-audiobook-details", 0)
                    .edit().putString(content.contentId!!, contentObject)
                    .apply()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** getStoreSorting(), read as a property. */
    val storeSorting: String?
        @JvmName("storeSortingValue")
        get() = getStoreSorting()

    fun getStoreSorting(): String? {
        // Returns null when no sorting has been saved.
        return AppPreferences.context.getSharedPreferences(AppPreferences.context.getPackageName() + ".store-sorting", 0).getString("KEY_STORE_SORTING_VALUE", null)
    }

    // Clearing touches two stores: it resets the sorting key in the main preferences to 0 and
    // removes the saved sorting string, after which getStoreSorting returns null.
    fun clearStoreSorting() {
        AppPreferences.prefs.edit().putInt("pref_store_sorting_key", 0).apply()
        AppPreferences.context.getSharedPreferences(AppPreferences.context.getPackageName() + ".store-sorting", 0).edit().remove("KEY_STORE_SORTING_VALUE").apply()
    }
}
