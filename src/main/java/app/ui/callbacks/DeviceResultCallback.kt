/*
 * Runs one of three screen reactions to an observed value, chosen by the constructor id, and casts
 * the shared BaseActivity to the screen that branch expects, so the id must match the activity's
 * type or the cast throws ClassCastException. The login branch either saves the new token and
 * opens the main screen, or returns the member's device list to the caller, or shows a toast. The
 * refresh branch only sets the pull-to-refresh spinner. The follow branch opens a
 * FollowingFragment popup built from the followable model and the podcast's content type and
 * category.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.base.BaseActivity
import login.MemberData
import app.extensions.clearLocalLicenses
import app.following2.FollowingFragment
import app.image.showToast
import app.image.startActivityAndFinish
import app.model2.FollowableModel
import app.preferences.AppPreferences
import app.session.Resource
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.devices.ActiveDevicesActivity
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.login.LoginActivity
import th.or.evtetix.tkread.features.main.MainActivity

// id selects which observer body runs: 0 = login result, 1 = device list refreshing, otherwise follow result
class DeviceResultCallback(
    private val activity: BaseActivity,
    private val id: Int
) : Lambda<Unit>(1), @JvmSuppressWildcards Function1<Any?, Unit> {

    /**
     * The value is typed Any? so one class can serve as the observer for differently typed
     * streams; each branch casts it, and a null Resource ends the login and follow branches with
     * no effect.
     */
    override fun invoke(obj: Any?) {
        when (this.id) {
            0 -> {
                val resource = obj as Resource<*>?
                if (resource == null) {
                    return
                }
                // Any status other than true, including null, takes the failure path below.
                if (resource.status == true) {
                    val loginActivity = this.activity as LoginActivity
                    val state = resource.data as MemberData?
                    val token = state?.userToken

                    // A successful result without a token keeps the user on the login screen and
                    // shows the generic retry message.
                    if (token != null) {
                        // Local licenses are cleared before the new token is stored and before the
                        // main screen starts.
                        clearLocalLicenses(loginActivity)
                        AppPreferences.putString("pref_access_token", token)
                        // The result is set before startActivityAndFinish, so a caller that
                        // started login for a result receives RESULT_OK when this screen finishes.
                        loginActivity.setResult(Activity.RESULT_OK)
                        loginActivity.startActivityAndFinish(MainActivity::class.java)
                    } else {
                        showToast(loginActivity, msgStringResource = R.string.msg_something_when_error_try_again)
                    }
                }
                else {
                    val loginActivity2 = this.activity as LoginActivity
                    val state = resource.data as MemberData?
                    val devices = state?.devices
                    // A failed login that still carries a non-empty device list returns it to the
                    // caller under "key-devices-login" with RESULT_CANCELED, instead of showing a
                    // toast.
                    if (devices != null && devices.isNotEmpty()) {
                        // This reads the same list again; the empty fallback is never used because
                        // the list was already checked to be non-null.
                        val eV = (resource.data as MemberData?)?.devices ?: ArrayList()
                        val bundle = Bundle()
                        // putParcelableArrayList needs an ArrayList of Parcelable items, so the
                        // list is copied into one.
                        bundle.putParcelableArrayList(
                            "key-devices-login",
                            ArrayList(eV)
                        )
                        val eVar = Intent()
                        eVar.putExtras(bundle)
                        loginActivity2.setResult(Activity.RESULT_CANCELED, eVar)
                        loginActivity2.finish()
                    } else {
                        // A failure with a null or empty device list shows the server message, and
                        // nothing when that message is null.
                        val message = resource.message
                        if (message != null) {
                            showToast(loginActivity2, message)
                        }
                        return
                    }
                }
                return
            }

            1 -> {
                // A null value counts as false and hides the spinner.
                val isRefreshing = obj as Boolean? == true
                (this.activity as ActiveDevicesActivity).binding.refreshLayout.isRefreshing =
                    isRefreshing
            }

            else -> {
                val resource2 = obj as Resource<*>?
                if (resource2 != null && resource2.status == true) {
                    val podcastActivity = this.activity as PodcastDetailsActivity
                    val followableModel = resource2.data as FollowableModel?
                    val contentType = podcastActivity.content?.contentType ?: ""
                    val categoryId = podcastActivity.content?.categoryId ?: ""
                    val followingFragment = FollowingFragment()
                    val bundle2 = Bundle()
                    bundle2.putParcelable("key-content", followableModel)
                    bundle2.putString("content-Type", contentType)
                    bundle2.putString("category-Id", categoryId)
                    followingFragment.setArguments(bundle2)
                    followingFragment.show(podcastActivity.supportFragmentManager, "popup-follow-audio-book")
                } else if (resource2 != null) {
                    val message = resource2.message
                    if (message != null) {
                        showToast(this.activity as PodcastDetailsActivity, message)
                    }
                    return
                } else {
                    return
                }
                return
            }
        }
    }
}
