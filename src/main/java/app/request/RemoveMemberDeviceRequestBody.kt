/*
 * Holds a nullable device token and memberID, serialized under JSON keys of the same names.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class RemoveMemberDeviceRequestBody(
    @SerializedName("deviceToken") val deviceToken: String?,
    @SerializedName("memberID") val memberID: String?
)
