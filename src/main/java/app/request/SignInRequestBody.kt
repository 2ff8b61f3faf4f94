package app.request

import com.google.gson.annotations.SerializedName

/**
 * All three fields default to null, so any of them may be left out.
 */
data class SignInRequestBody(
    @SerializedName("notificationToken") val notificationToken: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("code") val code: String? = null
)
