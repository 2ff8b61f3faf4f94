/*
 * A no-argument callback that, when invoked, sets the given OnboardingActivity's token and
 * lastLocation fields to null.
 */
package app.onboarding.ui

import th.or.evtetix.tkread.features.onboarding.OnboardingActivity

class ClearOnboardingRefs(val activity: OnboardingActivity) : Function0<Unit> {
    override fun invoke() {
        activity.token = null
        activity.lastLocation = null
    }
}
