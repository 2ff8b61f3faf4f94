/*
 * Handles a category content result. On success it empties the category view model's contents,
 * opens the returned data as a subcategory screen through the activity, and clears the listener's
 * loading state.
 */
package app.podcast.details

import app.category.CategoryViewModel
import app.extensions.openSubcategory
import app.image.showToast
import app.model2.GetContentByCategoryResponseModel
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class CategoryResultHandler(
    private val activity: PodcastDetailsActivity,
    private val categoryListener: CategoryViewModel
) : Function1<Any?, Unit> {

    override fun invoke(input: Any?) {
        // Null input or a false status counts as failure. A message is shown, when present,
        // and loading is cleared.
        val response = input as GetContentByCategoryResponseModel?
        if (response?.status == true) {
            val categoryVm = activity.categoryVm
            // Clearing runs before openSubcategory, so the new screen starts from an emptied
            // category view model.
            categoryVm.clearCategoryContents()
            val links = response.data
            activity.openSubcategory(links)
            categoryListener.clearLoading()
        } else {
            categoryListener.clearLoading()
            response?.message?.let {
                showToast(activity, it)
            }
        }
    }
}
