/*
 * Turns a home-section result into a content-list screen. On success it prepares the section's
 * non-null content models for display and opens the list from MainActivity; on failure it shows
 * the message as a toast. A success with null data does nothing.
 */
package app.callbacks

import app.content.model.ContentModel
import app.extensions.openContentList
import app.image.showToast
import app.model2.HomeSectionData
import app.session.Resource
import th.or.evtetix.tkread.features.main.MainActivity

class MainBookListCallback(private val activity: MainActivity) : Function1<Resource<*>?, Unit> {
    /* class app.callbacks.MainBookListCallback */
    override fun invoke(resource: Resource<*>?) {

        if (resource != null) {

            if (resource.success == true) {

                val response =
                    resource.data as HomeSectionData.Home?

                if (response != null) {

                    // A missing title becomes an empty string; a missing contents list stays null
                    // and is passed on as null.
                    val str = response.getTitle() ?: ""
                    val contents: List<ContentModel>? = response.getContents()?.filterNotNull()

                    // Each model's display title is set from its title before updateDisplay runs
                    // on it.
                    val contentList =
                        contents
                            ?.toMutableList()
                            ?.also { models ->

                                models.forEach { model ->

                                    model.setDisplayTitle(
                                        model.title
                                    )

                                    model.updateDisplay()
                                }
                            }

                    // The list opens with the book-category style and reports back through
                    // filteredSearchLauncher.
                    activity.openContentList(
                        str,
                        "STYLE_CATEGORY_BOOK",
                        contentList,
                        result = activity.filteredSearchLauncher
                    )
                }

            } else {

                resource.message?.let { message ->

                    activity.showToast(
                        msgString = message
                    )
                }
            }
        }
    }
}
