/*
 * Handles the category contents response for MainActivity: on success it clears the category view
 * model's contents and, unless the response is empty, swaps the data's subcategory list for its
 * non-empty subcategories before opening the subcategory screen. On failure it shows the server
 * message as a toast when one exists.
 */
package app.callbacks

import app.extensions.openSubcategory
import app.image.showToast
import app.model2.GetContentByCategoryResponseModel
import th.or.evtetix.tkread.features.main.MainActivity

class MainCategoryCallback(
    private val activity: MainActivity
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val response = value as GetContentByCategoryResponseModel?
        val success = response?.status == true

        if (success) {
            // Cleared even when the response turns out empty, so the old contents are gone either
            // way.
            activity.categoryVm.clearCategoryContents()
            if (!response.isEmpty()) {
                val subcategories = response.nonEmptySubcategories
                response.data?.contentsByCategory = subcategories
                activity.openSubcategory(response.data)
            }
        } else {
            response?.let { res ->
                res.message?.let { message ->
                    activity.showToast(message)
                }
            }
        }
    }
}

// The subcategories that hold contents; empty ones are left out of the next screen.
private val app.model2.GetContentByCategoryResponseModel.nonEmptySubcategories
    get() = data?.contentsByCategory?.filter { !it?.contents.isNullOrEmpty() }?.toMutableList()
