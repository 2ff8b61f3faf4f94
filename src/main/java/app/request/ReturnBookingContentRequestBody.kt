package app.request

import c6.b_2

/**
 * It has the same three keys as the reschedule body, but here none has a default.
 */
data class ReturnBookingContentRequestBody(
    @b_2("contentType") val contentType: String?,
    @b_2("contentUID") val contentUID: String?,
    @b_2("licenseUID") val licenseUID: String?
)
