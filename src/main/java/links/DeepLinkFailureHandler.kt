package links

import android.app.Activity
import android.content.Intent
import app.files.LoginStatePrefs
import com.google.android.gms.tasks.OnFailureListener
import th.or.evtetix.tkread.features.main.MainActivity

/**
 * A link that can't be resolved opens the main screen, as a link without a path does.
 */
class DeepLinkFailureHandler(private val activity: Activity) : OnFailureListener {
    override fun onFailure(e: Exception) {
        e.printStackTrace()
        LoginStatePrefs.setLoggedIn(true)
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }
}
