/*
 * A no-argument callback that requests the listed permissions for the activity, using the request
 * code the activity supplies.
 */
package app.onboarding.ui

import androidx.core.app.ActivityCompat
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity

class ShowChoicesAction(
    val choices: ArrayList<String>,
    val activity: OnboardingActivity
) : Function0<Unit> {
    override fun invoke() {
        ActivityCompat.requestPermissions(
            activity,
            choices.toTypedArray(),
            activity.requestCodeSupplier.value
        )
    }
}
