/*
 * Runs a multi-permission request through the androidx request-permissions action and extra keys,
 * and turns the returned parallel arrays into a permission-to-granted map. When every requested
 * permission is already held, or none is asked for, it answers at once without launching anything.
 */
package activity.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.core.content.ContextCompat

/**
 * Requests several runtime permissions at once and reports the grant state of each one.
 */
class PermissionRequestContract : ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled request or a missing result Intent gives an empty map, the same as an empty
        // request.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return emptyMap()
        }
        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        if (grantResults == null || permissions == null) {
            return emptyMap()
        }
        // PERMISSION_GRANTED maps to true and anything else to false; e.g. names [CAMERA,
        // RECORD_AUDIO] with results [0, -1] give {CAMERA=true, RECORD_AUDIO=false}.
        val grantedMap = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // zip stops at the shorter array, so any names without a result are dropped.
        return permissions.zip(grantedMap).toMap()
    }

    override fun getSynchronousResult(
            context: Context,
            input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        } else {
            // A single missing grant returns null, which makes the launcher start the full
            // request.
            input.forEach {
                if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                    return null
                }
            }
            // Duplicate names collapse into one key.
            val resultMap = input.associateWith { true }
            return SynchronousResult(resultMap)
        }
    }
}
