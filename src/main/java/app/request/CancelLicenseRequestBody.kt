package app.request

import com.google.gson.annotations.SerializedName

/**
 * Body of cancel: gives up the member's reservation (licenseUID) of the title.
 */
data class CancelLicenseRequestBody(
    @SerializedName("contentType") val contentType: String? = null,
    @SerializedName("contentUID") val contentUID: String? = null,
    @SerializedName("licenseUID") val licenseUID: String? = null
)
