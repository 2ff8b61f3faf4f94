/*
 * Acts as a callback for content items: invoking it with a ContentModel opens that item's details
 * from the subcategory activity, passing the subcategory list, view, result launcher and false.
 */
package app.subcategory

import app.extensions.openContentDetails

import android.view.View
import app.content.model.ContentModel
import th.or.evtetix.tkread.features.category.subcategory.SubcategoryActivity

class SubcategoryLauncher(
    val activity: SubcategoryActivity, val subCategoryList: List<String>, val view: View
) :
    Function1<ContentModel, Unit> {
    override fun invoke(model: ContentModel) {
        activity.openContentDetails(
            model, subCategoryList, view, activity.resultLauncher, false
        )
    }
}
