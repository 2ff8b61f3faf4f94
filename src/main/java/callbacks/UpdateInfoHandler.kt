package callbacks

import app.base.BaseActivity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * The answer of appUpdateMgr.appUpdateInfo: an update that is already downloaded shows the
 * update snackbar, an available flexible update starts the update flow under the activity's
 * pendingInstallCode. Off a store no update is available and nothing happens. kind is kept as the
 * caller passes it.
 */
class UpdateInfoHandler(private val activity: BaseActivity, private val kind: Int) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            activity.showUpdateSnackbar()
        } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        ) {
            BaseActivity.startUpdateFlow(activity.pendingInstallCode, activity, info)
        }
    }
}
