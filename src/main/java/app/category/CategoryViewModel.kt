/*
 * Loads store content by category for a category screen and hands it to observers through
 * LiveData. getContentByCategory fetches a category's subcategories on the IO dispatcher.
 * publishCategoryContent then runs on the main thread and either publishes them to categoryResult
 * or, when there is exactly one, chains into getContentsFiltered, whose result
 * publishFilteredContent puts into filteredResult. The isLoading, isRefreshing and isFiltering
 * flags are shared by these calls: the fetch methods set them and return early while their own
 * flag is set, and the publish steps and clearLoading reset them. loadSubcategoryContent is a
 * separate path that feeds chapterResult.
 */
package app.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.model.ContentModel
import app.extensions.getStoreSorting
import app.image.parseFromReader
import app.model2.ContentAllContentType
import app.model2.ContentRelated
import app.model2.GetContentByCategoryResponseModel
import app.model2.HomeSectionData
import app.preferences.AppPreferences
import app.session.Resource
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import store.api.createStoreApi

class CategoryViewModel : ViewModel() {

    /**
     * These flags start false. getContentByCategory is skipped while isRefreshing is true, and
     * getContentsFiltered while isFiltering is true.
     */
    val isLoading = MutableLiveData<Boolean>().apply { value = false }
    val isRefreshing = MutableLiveData<Boolean>().apply { value = false }
    val isFiltering = MutableLiveData<Boolean>().apply { value = false }

    val categoryContents = MutableLiveData<List<ContentModel>>()
    val recentContents = MutableLiveData<List<ContentModel>>()
    val popularContents = MutableLiveData<List<ContentModel>>()
    val filteredContents = MutableLiveData<List<ContentModel>>()

    /**
     * categoryResult is nullable so clearCategoryContents can reset it. chapterResult and
     * filteredResult receive a value on failure as well as on success.
     */
    val categoryResult = MutableLiveData<GetContentByCategoryResponseModel?>()
    val contentResult = MutableLiveData<Resource<ContentRelated>?>()
    val filteredResult = MutableLiveData<Resource<HomeSectionData.HomeLastKeyString>?>()
    val chapterResult = MutableLiveData<Resource<ContentAllContentType>?>()

    val activeTabIndex = MutableLiveData<Int>().apply { value = 0 }

    fun clearCategoryContents() {
        // The write runs in a coroutine on the main dispatcher, so the value changes after this
        // call is scheduled rather than during the call itself.
        viewModelScope.launch(Dispatchers.Main) {
            categoryResult.value = null
        }
    }

    // The step before a subcategory opens (as MainCategoryCallback does): the delivered result is cleared
    // so it is not handed on again.
    fun cancelActiveCalls() = clearCategoryContents()

    fun clearLoading() {
        viewModelScope.launch(Dispatchers.Main) {
            isLoading.value = false
            isRefreshing.value = false
            isFiltering.value = false
        }
    }

    // A category chosen on a details screen: its subcategory content loads like getContentByCategory.
    fun openCategory(contentType: String, categoryId: String, categoryName: String, subcategoryName: String) = getContentByCategory(contentType, categoryId)

    // A followed subcategory: its content of every type, delivered on failure too so the message shows.
    fun loadSubcategoryContent(subcategoryId: String, categoryId: String?) {
        // A null categoryId ends the call with no loading flag set and nothing published.
        if (categoryId == null) return
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { isLoading.value = true }
            // It starts as an empty Resource so the catch block has an object to attach the
            // exception message to.
            var result = Resource<ContentAllContentType>()
            try {
                val res = createStoreApi().getSubcategoryIgnoreType(categoryId, subcategoryId)
                // A failed HTTP response is parsed from its error body, and with no error body an
                // empty Resource is used. A null success body makes the !! throw, which the catch
                // turns into a message on the empty Resource.
                result = if (res.isSuccessful) res.body()!! else res.errorBody()?.let { parseFromReader(it.charStream()) } ?: Resource()
            } catch (error: Throwable) {
                error.printStackTrace()
                result.message = error.message
            } finally {
                // This runs on success and failure alike. Only isLoading is cleared here, since
                // this path never sets isRefreshing or isFiltering.
                withContext(Dispatchers.Main) {
                    isLoading.value = false
                    chapterResult.value = result
                }
            }
        }
    }

    fun getContentByCategory(contentType: String, categoryId: String?) {
        if (categoryId == null) return
        // This drops a repeat call while a category load is pending, including the filtered load
        // it may chain into.
        if (isRefreshing.value == true) return
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                isLoading.value = true
                isRefreshing.value = true
            }
            // It is assigned in either the try or the catch before the finally block reads it.
            lateinit var categoryResponse: GetContentByCategoryResponseModel

            try {
                val res = createStoreApi().getCategoryContent(contentType, categoryId)
                // Error bodies are parsed with Gson into the same response type, so a server
                // message reaches categoryResult the same way a success does.
                categoryResponse =
                    if (res.isSuccessful) res.body()!!
                    else res.errorBody()?.let { errorBody ->
                        Gson().fromJson(
                            errorBody.charStream(),
                            GetContentByCategoryResponseModel::class.java
                        )
                    } ?: GetContentByCategoryResponseModel()

            } catch (error: Throwable) {
                categoryResponse = GetContentByCategoryResponseModel()
                error.printStackTrace()
                categoryResponse.message = error.message
            } finally {
                withContext(Dispatchers.Main) {
                    // The hand-off happens on the main thread because publishCategoryContent
                    // writes LiveData values directly and may start getContentsFiltered.
                    publishCategoryContent(categoryResponse, contentType, categoryId)
                }
            }
        }
    }

    fun getContentsFiltered(
        contentType: String,
        categoryId: String,
        subcategoryId: String?,
        subcategoryName: String?
    ) {
        // The guard checks isFiltering only, so the chained call from publishCategoryContent goes
        // through even though isRefreshing is still true.
        if (isFiltering.value == true) return
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                isLoading.value = true
                isFiltering.value = true
            }
            lateinit var filterResult: Resource<HomeSectionData.HomeLastKeyString>

            try {
                // A stored value of RentAble is passed through as is; any other stored value is
                // sent as RentUnable.
                val value = if (AppPreferences.getString("pref_store_filter_key") != "RentAble") "RentUnable"
                else "RentAble"

                // A categoryId or subcategoryId of "0" is sent as null rather than as the literal
                // id.
                val res = createStoreApi().getAllContent(
                    contentType,
                    48,
                    null,
                    if (categoryId == "0") null else categoryId,
                    if (subcategoryId == "0") null else subcategoryId,
                    getStoreSorting(),
                    value
                )
                filterResult =
                    if (res.isSuccessful) res.body()!!
                    else res.errorBody()?.let {
                        parseFromReader(it.charStream())
                    } ?: Resource()

            } catch (error: Throwable) {
                // A fresh Resource replaces any partial value and carries only the exception
                // message.
                filterResult = Resource()
                error.printStackTrace()
                filterResult.message = error.message
            } finally {
                withContext(Dispatchers.Main) {
                    publishFilteredContent(filterResult, categoryId, subcategoryId, subcategoryName)
                }
            }
        }
    }

    fun setCategoryActiveTabIndex(position: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            activeTabIndex.value = position
        }
    }

    private fun publishCategoryContent(
        categoryResponse: GetContentByCategoryResponseModel,
        contentType: String,
        categoryId: String
    ) {

        // With a single subcategory its contents are loaded straight away
        if (categoryResponse.status == true &&
            !categoryResponse.isEmpty() &&
            categoryResponse.data?.contentsByCategory?.size == 1
        ) {
            val currentTab = categoryResponse.data?.contentsByCategory?.get(0)
            val subCategoryId = currentTab?.subcategoryId ?: ""
            val subCategoryName = currentTab?.subcategoryName ?: ""

            // categoryResult is not written in this branch. For example, a successful response
            // with one subcategory ends in filteredResult, while one with three subcategories ends
            // in categoryResult.
            getContentsFiltered(contentType, categoryId, subCategoryId, subCategoryName)
        } else {
            // Only the failure and empty cases clear the flags here. A successful response with
            // several subcategories is published with isLoading and isRefreshing still set.
            if (categoryResponse.status == false) {
                isLoading.value = false
                isRefreshing.value = false
            } else if (categoryResponse.isEmpty()) {
                isLoading.value = false
                isRefreshing.value = false

                // An empty but successful response is turned into a failure with a fixed message,
                // so observers handle it like an error.
                categoryResponse.setStatusFalse()
                categoryResponse.message = "ไม่มีรายการหมวดหมู่ย่อย"
            }

            categoryResult.value = categoryResponse
        }
    }

    private fun publishFilteredContent(
        model: Resource<HomeSectionData.HomeLastKeyString>,
        categoryId: String,
        subcategoryId: String?,
        subcategoryName: String?
    ) {
        // The flags are cleared on every outcome, so the next category tap is not dropped.
        isLoading.value = false
        // isRefreshing is reset here because the single-subcategory path in publishCategoryContent
        // leaves it set until this point.
        isRefreshing.value = false
        isFiltering.value = false
        // Without contents a single entry carrying the selected category is shown
        if (model.data?.getContents() == null || model.data!!.getContents()!!.isEmpty()) {
            // The placeholder maps "0" ids to null, the same way the request did.
            val content = ContentModel(
                categoryId = if (categoryId == "0") null else categoryId,
                subcategoryId = if (subcategoryId == "0") null else subcategoryId,
                subcategoryName = subcategoryName
            )
            // If model.data is null, nothing is set and filteredResult receives the model without
            // data.
            model.data?.setContents(listOf(content))
        }
        // This loops over an ArrayList copy of the list and calls setDisplayPublisher with each
        // item's own publisherName.
        model.data?.getContents()?.let { contentList ->
            for (content in ArrayList(contentList)) {
                content.setDisplayPublisher(content.publisherName)
            }
        }
        // A value is published for each getContentsFiltered request that reaches its finally
        // block, failures included.
        filteredResult.value = model
    }
}
