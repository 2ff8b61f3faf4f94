/*
 * Holds four nullable license fields that default to null; Gson writes contentId and licenseId as
 * contentUID and licenseUID.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class ReturnLicenseRequestBody(
    @SerializedName("contentType") val contentType: String? = null,
    @SerializedName("contentUID") val contentId: String? = null,
    @SerializedName("licenseType") val licenseType: String? = null,
    @SerializedName("licenseUID") val licenseId: String? = null
)
