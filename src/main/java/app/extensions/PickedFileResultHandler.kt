/*
 * Handles a content lookup result. A ContentModel opens the video details screen with the given
 * launcher. Otherwise a non-empty error message is shown as a toast. A null model with a null or
 * empty message does nothing.
 */
package app.extensions

import androidx.appcompat.app.AppCompatActivity
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import app.content.model.ContentModel
import app.image.showToast

class PickedFileResultHandler(
    private val activity: AppCompatActivity,
    private val view: View?,
    private val launcher: ActivityResultLauncher<Intent>
) : (ContentModel?, String?) -> Unit {
    override fun invoke(contentModel: ContentModel?, errorMessage: String?) {
        if (contentModel != null) {
            openVideoDetails(activity, contentModel, null, view, launcher)
        } else if (errorMessage != null) {
            val text = if (errorMessage.isNotEmpty()) errorMessage else null
            if (text != null) {
                showToast(activity, text, 0, 2)
            }
        }
    }
}
