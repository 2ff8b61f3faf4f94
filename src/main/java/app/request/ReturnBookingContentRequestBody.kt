/*
 * Holds a nullable content type, contentUID and licenseUID without defaults, so all three are
 * passed explicitly.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class ReturnBookingContentRequestBody(
    @SerializedName("contentType") val contentType: String?,
    @SerializedName("contentUID") val contentUID: String?,
    @SerializedName("licenseUID") val licenseUID: String?
)
