package scanner

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity

/**
 * Result of QRCodeScannerActivity: keeps the scanned sign-in token and, when a location fix is
 * already known, uploads both; otherwise the next fix uploads them.
 */
class QrScanResultCallback(val activity: OnboardingActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val payload = result.data?.getStringExtra("key-payload-qr-th.or.evtetix.tkread.login") ?: return
        activity.token = payload
        activity.lastLocation?.let { activity.uploadLocation(payload, it) }
    }
}
