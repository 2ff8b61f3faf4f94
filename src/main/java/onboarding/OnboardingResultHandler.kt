package onboarding

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.image.getParcelableArrayListSafe
import app.model2.ActiveDevices
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity

/**
 * Result of the web sign-in (LoginActivity): on RESULT_OK the main screen is already open, so
 * onboarding closes; a sign-in refused for the device limit returns the member's devices under
 * "key-devices-login", and the device picker opens with them.
 */
class OnboardingResultHandler(val activity: OnboardingActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity.finish()
            return
        }
        val devices = result.data?.extras
            ?.getParcelableArrayListSafe("key-devices-login", ActiveDevices.Device::class.java)
            ?: return
        OnboardingActivity.DevicePickerAction(devices, activity).invoke()
    }
}
