package app.request

import c6.b_2

/**
 * Both passwords may be null, and nothing here checks them.
 */
data class ChangePasswordRequestBody (
    @b_2("newPassword") val newPassword: String?,
    @b_2("oldPassword") val oldPassword: String?
)
