/*
 * Reacts to a change-password result on an activity. On success it saves the returned user token
 * under "pref_access_token", finishes with RESULT_OK and shows a success toast. On failure it
 * shows a toast with the error code and message.
 */
package password

import android.app.Activity
import app.image.showToast
import app.model2.ChangePasswordResponse
import app.preferences.AppPreferences
import th.or.evtetix.tkread.features.password.ChangePasswordActivity

class ChangePasswordResultCallback(
    private val activity: ChangePasswordActivity
) : Function1<ChangePasswordResponse, Unit> {

    override fun invoke(result: ChangePasswordResponse) {
        // Comparing with true treats a null status as failure.
        if (result.status == true) {
            // If the status is true but no token came back, nothing happens: no toast appears and
            // the activity stays open.
            result.data?.userToken?.let { token ->
                // Save the new token
                AppPreferences.putString(
                    "pref_access_token",
                    token
                )
                // Finish with success
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
                // Show the success toast now (Activity context)
                activity.showToast("เปลี่ยนรหัสผ่านสำเร็จ")
            }
        } else {
            // For example, errorCode "401" with message "Unauthorized" gives "Failed to change
            // password: 401 Unauthorized".
            val error = "Failed to change password: ${result.errorCode} ${result.message}"
            activity.showToast(error)
        }
    }
}
