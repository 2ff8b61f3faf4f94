package app.request

import com.google.gson.annotations.SerializedName

/**
 * Body of borrow: borrows the title that the member's reservation (licenseUID) holds, when the
 * waiting-list notification says it is ready.
 */
data class BorrowLicenseRequestBody(
    @SerializedName("contentType") val contentType: String? = null,
    @SerializedName("contentUID") val contentUID: String? = null,
    @SerializedName("licenseType") val licenseType: String? = null,
    @SerializedName("licenseUID") val licenseUID: String? = null
)
