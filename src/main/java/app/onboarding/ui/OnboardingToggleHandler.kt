/*
 * One callback type with two behaviours chosen by mode. Mode 0 shows the activity's progress bar
 * on true and calls hideLoading on false. Any other mode runs a stored lambda when given a
 * DialogInterface and ignores the lambda's result.
 */
package app.onboarding.ui

import android.content.DialogInterface
import android.view.View
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity

class OnboardingToggleHandler(
    val mode: Int,
    val payload: Any?
) : Function1<Any?, Unit> {

    override fun invoke(dataState: Any?) {
        when (mode) {
            0 -> {
                val showProgress = dataState as Boolean
                val activity = payload as OnboardingActivity

                if (showProgress) {
                    activity.binding.progressBar.setVisibility(View.VISIBLE)
                } else {
                    activity.hideLoading()
                }
            }
            else -> {
                dataState as DialogInterface
                val action = payload as () -> Any?

                action()
            }
        }
    }
}
