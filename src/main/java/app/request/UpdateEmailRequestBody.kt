/*
 * Holds a nullable emailToken and otp, which Gson serializes under keys of the same names.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class UpdateEmailRequestBody(
    @SerializedName("emailToken") val emailToken: String?,
    @SerializedName("otp") val otp: String?
)
