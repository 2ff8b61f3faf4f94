/*
 * One-argument callback whose behavior depends on kind. Kind 0 runs a ClearOnboardingRefs target
 * and ignores the value. Any other kind shows or hides progress on a PodcastDetailsActivity,
 * depending on a Boolean value.
 */
package app.ui.helpers

import app.onboarding.ui.ClearOnboardingRefs
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class PodcastActionHandler(
    private val kind: Int,
    private val target: Any
) : Lambda<Unit>(1), (Any) -> Unit {

    override fun invoke(value: Any) {
        // The casts are preconditions: a target or value of the wrong type for the chosen kind
        // throws ClassCastException.
        when (kind) {
            0 -> {
                // Dialog callback: run the stored action
                (target as ClearOnboardingRefs).invoke()
            }

            else -> {
                // Loading state: show or hide progress on the podcast screen
                val loading = value as Boolean
                val activity = target as PodcastDetailsActivity
                if (loading) {
                    activity.showProgress()
                } else {
                    activity.hideProgress()
                }
            }
        }
    }
}
