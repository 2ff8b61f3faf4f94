package results

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * The result of a details screen opened from the subcategory screen: as on the other list screens,
 * an OK result that carries "result-data-details" is passed back and the screen finishes, so the
 * caller can refresh the item (its favourite and rental state); any other result leaves it open.
 */
class FavouriteUpdateHandler(private val activity: Activity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val details = result.data?.getStringExtra("result-data-details")
        if (result.resultCode == Activity.RESULT_OK && details != null) {
            activity.setResult(Activity.RESULT_OK, result.data)
            activity.finish()
        }
    }
}
