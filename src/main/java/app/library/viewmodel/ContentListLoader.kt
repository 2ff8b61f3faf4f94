/*
 * Fetches one page of store content for a category and subcategory and delivers it through
 * ContentListFinish. ContentListStart first runs on the main thread to raise the loading flag. The
 * request is then built from the constructor arguments, stored preferences and the view model's
 * current key. A shared Ref holder receives the body, a parsed error body or an error, and the
 * finally block passes that holder to ContentListFinish on the main thread whether the call
 * succeeded, failed or threw.
 */
package app.library.viewmodel

import android.os.Parcelable
import app.image.parseFromReader
import app.model2.HomeSectionData
import app.session.Resource
import app.preferences.AppPreferences
import app.extensions.RentalPrefs
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import store.api.createStoreApi

internal class ContentListLoader(
    private val viewModel: LibraryViewModel,
    private val subcategoryId: String,
    private val categoryId: String,
    private val sortNote: String?,
    private val rentable: Boolean,
    private val searchKey: String,
    private val searchKey2: String,
    private val applyNow: Boolean,
    private val callback: (List<Parcelable>) -> Unit
) {
    suspend operator fun invoke() {
        // This runs before viewModel.searchKey is read below, so when applyNow is false the
        // request is sent with a null key.
        withContext(Dispatchers.Main) {
            ContentListStart(viewModel, applyNow).invoke()
        }
        var rent = "RentUnable"
        val filter = AppPreferences.getString("pref_store_filter_key")
        // Any stored filter other than exactly "RentAble", including a missing one, sends
        // "RentUnable".
        if (filter != "RentAble") {
            rent = "RentUnable"
        }
        else{
            rent = "RentAble"
        }
        // The holder starts as an empty Resource, so ContentListFinish always receives a value
        // even when no response arrives.
        val result = Ref.ObjectRef<Resource<HomeSectionData.HomeLastKeyString?>>()
        result.element = Resource()

        try {
            val api = createStoreApi()
            val category: String? = viewModel.searchKey.value
            // A subcategoryId of "0" sends only the subcategory as null, and a categoryId of "0"
            // only the category.
            val subCategoryId: String? = if (subcategoryId == "0") null else subcategoryId
            val categoryId: String? =
                if (this@ContentListLoader.categoryId == "0") null else this@ContentListLoader.categoryId

            // A stored sort order takes precedence, and sortNote is used only when none is stored.
            var sort = RentalPrefs.getStoreSorting()
            if (sort == null){
                sort = this@ContentListLoader.sortNote
            }

            val data: Response<Resource<HomeSectionData.HomeLastKeyString?>> = api.getContentList(
                searchKey,
                searchKey2,
                48,
                category,
                subCategoryId,
                categoryId,
                sort,
                if (rentable) 1 else 0,
                rent
            )
            if (data.isSuccessful) {
                result.element = data.body()!!
            } else {
                val error = data.errorBody()
                if (error != null) {
                    val parsed: Resource<HomeSectionData.HomeLastKeyString?>? =
                        parseFromReader(error.charStream())
                    // If the error body cannot be parsed, the holder keeps the empty Resource.
                    if (parsed != null) {
                        result.element = parsed
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // The error is recorded on whatever Resource the holder has at that point, which is
            // the empty one if the call never returned.
            result.element.error(e.message)
        } finally {
            // Publish the result on the main thread, also when the error handling fails
            withContext(Dispatchers.Main) {
                ContentListFinish(viewModel, result, callback).invoke()
            }
        }

    }
}
