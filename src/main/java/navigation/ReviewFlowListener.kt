package navigation

import app.files.ReviewPrefs
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import th.or.evtetix.tkread.features.main.MainActivity

/**
 * The answer of requestReviewFlow: a granted request launches the in-app review and stores
 * when it was shown (user-review-popup-shown, cleared again after 72 hours by MainActivity). A
 * refused request, as off a store, only hides the spinner that onStart showed.
 */
class ReviewFlowListener(private val activity: MainActivity, private val manager: ReviewManager) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        if (!task.isSuccessful) {
            activity.hideLoading()
            return
        }
        manager.launchReviewFlow(activity, task.result).addOnCompleteListener {
            activity.hideLoading()
            ReviewPrefs.preferences.edit().putLong("user-review-popup-shown", System.currentTimeMillis()).apply()
        }
    }
}
