/*
 * Holds contentType, contentUID and licenseUID for Gson; each is nullable with a null default.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class RescheduleQueueLicenseRequestBody(
    @SerializedName("contentType") val contentType: String? = null,
    @SerializedName("contentUID") val contentUID: String? = null,
    @SerializedName("licenseUID") val licenseUID: String? = null
)
