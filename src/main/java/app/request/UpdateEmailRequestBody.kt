package app.request

import c6.b_2

/**
 * Both fields are nullable without defaults, so emailToken and otp are always passed.
 */
data class UpdateEmailRequestBody(
    @b_2("emailToken") val emailToken: String?,
    @b_2("otp") val otp: String?
)
