/*
 * Handles a subcategory content result. On success it reads the contents of the returned section
 * data, opens a content list titled with the first item's subcategory name, and clears the
 * listener's loading state. On failure it only shows the message as a toast when one is present.
 */
package app.podcast.details

import app.category.CategoryViewModel
import app.content.model.ContentModel
import app.extensions.openContentList
import app.image.showToast
import app.model2.HomeSectionData
import app.session.Resource
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class SubcategoryResultHandler(
    private val activity: PodcastDetailsActivity,
    private val categoryListener: CategoryViewModel
) : Function1<Any?, Unit> {

    override fun invoke(input: Any?) {
        val result = input as Resource<*>?
        val list: ArrayList<ContentModel>?
        if (result?.isSuccess == true) {
            list = (result.data as HomeSectionData.HomeLastKeyString?)
                ?.getContents()
                ?.toMutableList() as ArrayList<ContentModel>?
            val categoryName = if (list.isNullOrEmpty()) "" else list[0].subcategoryName ?: ""

            activity.openContentList(
                title = categoryName,
                segmentType = "subcategory",
                presets = list
            )
            categoryListener.clearLoading()
        } else {
            result?.message?.let {
                showToast(activity, it)
            }
        }
    }
}
