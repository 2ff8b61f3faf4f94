package actions

import android.view.View
import app.base.BaseActivity

/**
 * The RESTART action of the "update downloaded" snackbar: installs the downloaded update, which
 * restarts the app. A failure is only printed. kind is kept as the caller passes it.
 */
class RestartClickListener(private val kind: Int, private val activity: BaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        runCatching { activity.appUpdateMgr.completeUpdate() }.onFailure { it.printStackTrace() }
    }
}
