/*
 * Handles the result of a subcategory content request. On success it opens a content list titled
 * with the first item's subcategory name and clears the loading state. On failure it shows the
 * resource's message, if any, as a toast.
 */
package app.listeners

import app.category.CategoryViewModel
import app.extensions.openContentList
import app.image.showToast
import app.model2.HomeSectionData
import app.session.Resource
import androidx.appcompat.app.AppCompatActivity

class SubcategoryLoadHandler(
    val activity: AppCompatActivity,
    val completion: CategoryViewModel,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val wrapper = value as Resource<*>?
        if (wrapper?.success == true) {
            // data must be a HomeLastKeyString or null, and null gives a null content list.
            val content = (wrapper.data as HomeSectionData.HomeLastKeyString?)?.getContents()
            // The title is empty when there are no items.
            val title = content?.firstOrNull()?.subcategoryName ?: ""
            activity.openContentList(title, "subcategory", content)
            completion.clearLoading()
        } else {
            wrapper?.message?.let { activity.showToast(it) }
        }
    }
}
