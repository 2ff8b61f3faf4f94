package links

import android.app.Activity
import android.content.Intent
import app.files.LoginStatePrefs
import com.google.android.gms.tasks.OnFailureListener
import th.or.evtetix.tkread.features.deeplink.SchemeActivity
import th.or.evtetix.tkread.features.main.MainActivity

/**
 * A link that Dynamic Links can't resolve (no Play services or no network) is read as the plain
 * link it is: its own path names the content, as a resolved link's does. A link without a path
 * opens the main screen, as a resolved link without a path does.
 */
class DeepLinkFailureHandler(private val activity: Activity) : OnFailureListener {
    override fun onFailure(e: Exception) {
        e.printStackTrace()
        val segments = activity.intent?.data?.pathSegments?.filterNotNull().orEmpty()
        if (activity is SchemeActivity && segments.isNotEmpty()) {
            activity.handleSegments(segments)
            return
        }
        LoginStatePrefs.setLoggedIn(true)
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }
}
