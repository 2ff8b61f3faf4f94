/*
 * Dispatches a callback value according to kind. Kind 0 shows a banner or hides loading on
 * MainActivity from a Boolean. Kind 1 shows or hides the NotificationSettingActivity's loading
 * view. Other kinds pass a Long id to a MemberShelfFragment so that it adds an audiobook section.
 */
package app.callbacks

import android.view.View
import app.shelf.MemberShelfFragment
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.notificationsetting.NotificationSettingActivity

class ToggleCallback(
    private val kind: Int,
    private val target: Any,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val on = value as Boolean
                val a = target as MainActivity
                if (on) {
                    a.showBannerIfNotHome()
                } else {
                    a.hideLoading()
                }
            }
            1 -> {
                val evt = value as Boolean
                val a = target as NotificationSettingActivity
                if (evt) {
                    a.binding.loadingView.visibility = View.VISIBLE
                } else {
                    // GONE also frees the view's layout space, unlike INVISIBLE.
                    a.binding.loadingView.visibility = View.GONE
                }
            }
            else -> {
                // The cast to a non-null Long throws if value is null.
                val id = value as Long
                (target as MemberShelfFragment).addAudiobookSection(id)
            }
        }
    }
}

// The binding names the spinner progressBar.
private val viewbinding2.ActivityBinding.loadingView get() = progressBar
