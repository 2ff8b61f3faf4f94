package app.request

import com.google.gson.annotations.SerializedName

/**
 * Body of updatePhoneNumber: the phone token from the OTP screen and the six-digit code, like
 * UpdateEmailRequestBody.
 */
data class UpdatePhoneNumberRequestBody(
    @SerializedName("mobileToken") val mobileToken: String?,
    @SerializedName("otp") val otp: String?
)
