package app.request

import c6.b_2

/**
 * All three fields default to null, so any of them may be left out.
 */
data class SignInRequestBody(
    @b_2("notificationToken") val notificationToken: String? = null,
    @b_2("state") val state: String? = null,
    @b_2("code") val code: String? = null
)
