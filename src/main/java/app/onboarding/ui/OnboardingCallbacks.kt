/*
 * Combines four unrelated callbacks in one function type, and the integer mode fixed at
 * construction picks which one runs and what type the target must be. Mode 0 handles a login
 * Resource for OnboardingActivity: it stores the access token and opens MainActivity, or it shows
 * a toast. Mode 1 runs a stored lambda when a dialog event arrives. Mode 2 toggles the loading
 * view of a DeviceListDialogFragment. Any other mode binds the rent button of a
 * PodcastDetailsActivity to a list of licenses. Mode and target must agree, because each branch
 * casts target with as, which throws ClassCastException on a mismatch.
 */
package app.onboarding.ui

import th.or.evtetix.tkread.R
import android.content.DialogInterface
import android.view.View
import app.audiobook2.License
import app.devices.DeviceListDialogFragment
import app.extensions.ButtonBinder
import app.image.showToast
import app.image.startActivityAndFinish
import app.podcast.details.ResumeAction
import app.preferences.AppPreferences
import app.session.Resource
import login.MemberData
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity

class OnboardingCallbacks(
    val mode: Int,
    val target: Any?
) : Function1<Any?, Unit> {

    /**
     * Fixes mode 1, so the lambda runs whenever a dialog callback invokes this object.
     */
    constructor(action: () -> Unit) : this(
        mode = 1,
        target = action
    )

    override fun invoke(dataState: Any?) {
        when (mode) {
            0 -> {
                // A null state returns without doing anything.
                val result = dataState as Resource<*>?
                    ?: return

                val activity = target as OnboardingActivity

                // Comparing with true sends a null success into the failure branch.
                if (result.success == true) {
                    val member = result.data as MemberData?
                    val token = member
                        ?.accessToken

                    // A successful result with no member or no token stays on this screen and
                    // shows the missing-token message.
                    if (token != null) {
                        AppPreferences.putString(
                            key = "pref_access_token",
                            v = token
                        )

                        // The token is saved before navigating, so MainActivity can read it from
                        // preferences.
                        activity.startActivityAndFinish(
                            MainActivity::class.java
                        )
                    } else {
                        activity.showToast(
                            msgStringResource = R.string.login_token_missing_message
                        )
                    }
                } else {
                    // A failure with a null message shows nothing.
                    result.message?.let {
                        activity.showToast(
                            msgString = it
                        )
                    }
                }
            }

            1 -> {
                val action = target as () -> Unit

                // The argument must be a DialogInterface, or the cast throws before the action
                // runs.
                dataState as DialogInterface
                action()
            }

            2 -> {
                // A null state and false both hide the loading view.
                val show = dataState as Boolean? == true
                val fragment = target as DeviceListDialogFragment

                if (show) {
                    // The fragment's binding must still be set, so this must run while its view
                    // exists.
                    fragment.binding!!.loadingView.setVisibility(View.VISIBLE)
                } else {
                    fragment.binding!!.loadingView.setVisibility(View.GONE)
                }
            }

            else -> {
                val episodes = dataState as List<License>?
                    ?: return

                val activity = target as PodcastDetailsActivity
                // Nothing is bound while the activity's content is still null.
                val podcast = activity.content ?: return

                ButtonBinder.bindRentButton(
                    button = activity.binding.rentButton,
                    data = podcast,
                    licenses = episodes,
                    action = ResumeAction(activity)
                )
            }
        }
    }
}
