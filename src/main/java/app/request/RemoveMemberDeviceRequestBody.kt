package app.request

import c6.b_2

/**
 * The key "memberID" keeps the capital ID, matching the property name.
 */
data class RemoveMemberDeviceRequestBody(
    @b_2("deviceToken") val deviceToken: String?,
    @b_2("memberID") val memberID: String?
)
