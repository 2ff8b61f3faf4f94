/*
 * Chooses and starts the fetch for a content list screen from the activity's segmentType, always
 * passing the same FragmentCallback so results reach the fragment. The writer, publisher, related
 * and magazine-set segments launch a task on the library view model's scope on Dispatchers.IO, but
 * only while contentLoading is not true. The other segments call a library or favourite view model
 * loader directly. Filters and sort type are read from the activity at invocation time, and the
 * content type is read from the shared Ref holder.
 */
package app.callbacks

import androidx.lifecycle.viewModelScope
import app.content.model.ContentModel
import app.filter.FragmentCallback
import app.library.viewmodel.ContentPublisherJob
import app.library.viewmodel.ContentRelatedPublisherJob
import app.library.viewmodel.ContentWriterTask
import app.library.viewmodel.MagazineSetLoader
import app.library.viewmodel.RecommendContentsTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.features.main.ContentListActivity

class ContentListLoader(

    private val activity: ContentListActivity,

    private val contentType: Ref.ObjectRef<String>,

    private val callback: FragmentCallback
) : (Any?) -> Unit {
    override fun invoke(items: Any?) {
        val dataList = items as List<ContentModel>?
        val type = contentType.element
        // Segment names are matched as exact, case-sensitive strings.
        val segType = activity.segmentType

        when (segType) {
            "WriterName" -> {
                val vm = activity.libraryVm
                // A null contentType or writerId becomes an empty string before reaching
                // ContentWriterTask, while the category and subcategory filters are passed through
                // as they are.
                val mc = activity.contentType ?: ""
                val wn = activity.writerId ?: ""
                val ct = activity.categoryFilter
                val sb = activity.subcategoryFilter
                // Comparing with != true lets a null LiveData value through as well; only an
                // explicit true blocks a second load.
                if (vm.contentLoading.value != true) {
                    // The ContentWriterTask instance is itself the suspend block run on
                    // Dispatchers.IO.
                    vm.viewModelScope.launch(Dispatchers.IO, block = ContentWriterTask(wn, mc, vm, ct, sb, callback))
                }
            }

            "PublisherName" -> {
                val vm = activity.libraryVm
                val mc = activity.contentType ?: ""
                // The publisher branch takes its id from publisherId and passes an empty string when
                // that is null.
                val wn = activity.publisherId ?: ""
                val ct = activity.categoryFilter
                val sb = activity.subcategoryFilter
                // Uses the same loading guard as the writer branch.
                if (vm.contentLoading.value != true) {
                    vm.viewModelScope.launch(Dispatchers.IO) { ContentPublisherJob(wn, mc, vm, ct, sb, callback) }
                }
            }

            "ContentRelated" -> {
                val vm = activity.libraryVm
                val mc = activity.contentType ?: ""
                // contentRelated is passed as it is, with no empty-string fallback, and this
                // branch sends no category or subcategory filters.
                val wn = activity.contentRelated
                if (vm.contentLoading.value != true) {
                    vm.viewModelScope.launch(Dispatchers.IO) { ContentRelatedPublisherJob(wn, mc, vm, callback) }
                }
            }

            "STYLE_SEARCH_RESULT_BOOK" -> callback.invoke(activity.contentList)

            else -> {
                // If segType equals the wishlist segment name (permissionName), favourites are loaded,
                // and this check runs before the fixed segment names. A segment type matching none
                // of the names starts no load at all.
                if (segType == activity.permissionName) {
                    val vm = activity.favouriteVm
                    // Favourites take only a false flag and the callback; the content type,
                    // filters and sort type are not passed.
                    vm.getFavoriteContent(false, callback)
                } else if (segType == "newContent") {
                    val vm = activity.libraryVm
                    // newContent goes through loadPagedContent with the activity's filters and
                    // sort type exactly as stored.
                    vm.loadPagedContent(callback, type, activity.categoryFilter, activity.subcategoryFilter, activity.sortType, false)
                } else if (segType == "allContent") {
                    val vm = activity.libraryVm
                    vm.loadPagedItems(callback, type, activity.categoryFilter, activity.subcategoryFilter, activity.sortType, false)
                } else if (segType == "recommend") {
                    val vm = activity.libraryVm
                    val ct = activity.categoryFilter
                    val sb = activity.subcategoryFilter
                    val st = activity.sortType
                    // Unlike the writer, publisher, related and magazine branches, this launch
                    // does not check contentLoading, so it can start while another load is
                    // running.
                    vm.viewModelScope.launch(
                        Dispatchers.IO,
                        block = RecommendContentsTask(st, type, ct, sb, vm, callback)
                    )
                } else if (segType == "subcategory") {
                    val vm = activity.libraryVm
                    // With no category filter set, the first item of contentList supplies
                    // categoryId. An empty or null list leaves it null. Example: a null filter and
                    // a first item with categoryId "c1" give "c1".
                    val ct = activity.categoryFilter
                        ?: activity.contentList?.getOrNull(0)?.categoryId
                    // The subcategory falls back on its own, so a set category filter can be
                    // paired with the first item's subcategoryId.
                    val sb = activity.subcategoryFilter
                        ?: activity.contentList?.getOrNull(0)?.subcategoryId
                    vm.loadPagedItems(callback, type, ct, sb, activity.sortType, false)
                } else if (segType == "contentList") {
                    val vm = activity.libraryVm
                    val id = activity.homeSetId
                    // Without a homeSetId this segment starts no load and the callback is never
                    // called.
                    if (id != null) {
                        val ct = activity.categoryFilter
                            ?: activity.contentList?.getOrNull(0)?.categoryId
                        val sb = activity.subcategoryFilter
                            ?: activity.contentList?.getOrNull(0)?.subcategoryId
                        // This is the only branch that forwards eventSectionBannerClick.
                        vm.loadContentList(type, id, ct, sb, false, activity.eventSectionBannerClick, activity.sortType, callback)
                    }
                } else if (segType == "popular") {
                    val vm = activity.libraryVm
                    // popular is served by loadHistory with the standard filter and sort
                    // arguments.
                    vm.loadHistory(callback, type, activity.categoryFilter, activity.subcategoryFilter, activity.sortType, false)
                } else if (segType == "magazineSetContent") {
                    val id = activity.homeSetId
                    // The magazine set needs both a homeSetId and an idle contentLoading before
                    // MagazineSetLoader runs.
                    if (id != null) {
                        val vm = activity.libraryVm
                        if (vm.contentLoading.value != true) {
                            vm.viewModelScope.launch(Dispatchers.IO, block = MagazineSetLoader(id, vm, callback))
                        }
                    }
                } else if (segType == "rentable") {
                    val vm = activity.libraryVm
                    // rentable is served by loadFavorites, luckyShelf by loadRecommended, and
                    // almostQueue by loadFilteredItems, all with the same argument order.
                    vm.loadFavorites(callback, type, activity.categoryFilter, activity.subcategoryFilter, activity.sortType, false)
                } else if (segType == "luckyShelf") {
                    val vm = activity.libraryVm
                    vm.loadRecommended(callback, type, activity.categoryFilter, activity.subcategoryFilter, activity.sortType, false)
                } else if (segType == "almostQueue") {
                    val vm = activity.libraryVm
                    vm.loadFilteredItems(callback, type, activity.categoryFilter, activity.subcategoryFilter, activity.sortType, false)
                }
            }
        }
    }
}
