package detailsactions

import android.app.Activity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.category.CategoryViewModel
import app.extensions.openContentList
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

/*
 * VideoDetailsActivity's callbacks and listeners that stand nowhere else in the tree. The Int
 * arguments select nothing here and are kept as the activity passes them.
 */

/** A details screen opened from this one may hand back a content id; it is passed on as this screen's result. */
class DetailsResultCallback(kind: Int, private val activity: VideoDetailsActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        result.data?.getStringExtra("result-data-details")?.let { activity.onContentIdReceived(it) }
    }
}

/** The subcategory label opens the list of that subcategory. */
class ExtraActionClickListener(private val activity: VideoDetailsActivity, kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val content = activity.content ?: return
        activity.openContentList(content.subcategoryName ?: "", "subcategory", contentType = content.contentType, additionArgs = content.subcategoryId)
    }
}

/** The scroll view's bottom padding follows the navigation bar. */
class InsetsScrollListener(kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
        return insets
    }
}

/** A loading flag of a view model shows or hides the screen's loading bar. */
open class LoadingBarHandler(private val activity: VideoDetailsActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (value == true) VideoDetailsActivity.showLoading(activity) else activity.hideLoading()
    }
}

class LibraryStateHandler(kind: Int, activity: VideoDetailsActivity) : LoadingBarHandler(activity)

class CategoryUpdateHandler(activity: VideoDetailsActivity, vm: CategoryViewModel) : LoadingBarHandler(activity)
