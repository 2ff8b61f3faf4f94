/*
 * Handles a subcategory contents result for MainActivity: on success it copies the contents into
 * an ArrayList and opens the content list screen with segment type subcategory, sending its result
 * to filteredSearchLauncher; on failure it shows the server message as a toast when present.
 */
package app.callbacks

import app.content.model.ContentModel
import app.extensions.openContentList
import app.image.showToast
import app.model2.HomeSectionData.HomeLastKeyString
import app.session.Resource
import th.or.evtetix.tkread.features.main.MainActivity

class MainSubcategoryCallback(
    private val activity: MainActivity
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val response = value as Resource<*>?
        var contentList: ArrayList<ContentModel>? = null
        val success = response?.isSuccess == true

        if (success) {
            contentList = (response?.data as HomeLastKeyString?)?.getContents()?.let { ArrayList(it) }

            // The title is the first item's subcategoryName; an empty or missing list, or a null
            // name, gives an empty title, and the screen still opens.
            val title = if (contentList.isNullOrEmpty()) "" else contentList[0].subcategoryName ?: ""

            activity.openContentList(
                title = title,
                segmentType = "subcategory",
                presets = contentList,
                result = activity.filteredSearchLauncher
            )
        } else {
            response?.let { res ->
                res.message?.let { message ->
                    activity.showToast(message)
                }
            }
        }
    }
}
