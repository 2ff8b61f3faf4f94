package onboarding

import android.location.Location
import android.location.LocationListener
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity

/**
 * GPS fallback of the QR sign-in: keeps the latest fix and uploads it once a scanned token is
 * present, as the fused location callback does.
 */
class OnboardingLocationListener(val activity: OnboardingActivity) : LocationListener {
    override fun onLocationChanged(location: Location) {
        activity.lastLocation = location
        activity.token?.let { activity.uploadLocation(it, location) }
    }
}
