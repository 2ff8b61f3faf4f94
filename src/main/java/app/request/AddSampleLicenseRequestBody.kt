/*
 * Holds contentType, contentUID and licenseType for Gson, and all three default to null.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class AddSampleLicenseRequestBody(
    @SerializedName("contentType") val contentType: String? = null,
    @SerializedName("contentUID") val contentUID: String? = null,
    @SerializedName("licenseType") val licenseType: String? = null
)
