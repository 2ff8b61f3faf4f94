/*
 * Handles a callback value according to kind. Kind 0 toggles a MainActivity between
 * showBannerIfNotHome and hideLoading. Other kinds read a BaseResponseModel and toast its message
 * on a NotificationSettingActivity unless the status is true.
 */
package app.callbacks

import app.base.BaseActivity
import app.image.showToast
import app.model2.BaseResponseModel
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.notificationsetting.NotificationSettingActivity

class ToggleOrErrorCallback(
    private val host: BaseActivity,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val on = value as Boolean
                val a = host as MainActivity
                if (on) {
                    a.showBannerIfNotHome()
                } else {
                    a.hideLoading()
                }
            }
            else -> {
                val resp = value as BaseResponseModel?
                if (resp?.status != true) {
                    showToast(host as NotificationSettingActivity, resp?.message)
                }
            }
        }
    }
}
