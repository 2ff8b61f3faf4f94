/*
 * Holds an optional syncKeys wrapper around a nested pair of timestamps.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class SyncLicenseRequestBody(
    @SerializedName("syncKeys") val syncKeys: SyncLicensesKeyModel? = null
) {
    /**
     * Both timestamps default to 0 rather than null, though each is nullable, and Gson writes them
     * as oldestTimeStamp and latestTimeStamp.
     */
    data class SyncLicensesKeyModel(
        @SerializedName("oldestTimeStamp") val oldestTimestamp: Long? = 0,
        @SerializedName("latestTimeStamp") val latestTimestamp: Long? = 0
    )
}
