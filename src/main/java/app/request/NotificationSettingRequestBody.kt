/*
 * Holds a named type with a Boolean value, and both default to null.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class NotificationSettingRequestBody(
    @SerializedName("type") val type: String? = null,
    @SerializedName("value") val value: Boolean? = null
)
