/*
 * Holds contentType and contentUID, which Gson maps to those same JSON keys.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class AddBookingContentRequestBody(
    @SerializedName("contentType") val contentType: String?,
    @SerializedName("contentUID") val contentUID: String?
)
