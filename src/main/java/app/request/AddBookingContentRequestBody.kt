package app.request

import c6.b_2

/**
 * Both fields are nullable but have no defaults, so callers must pass each one.
 */
data class AddBookingContentRequestBody(
    @b_2("contentType") val contentType: String?,
    @b_2("contentUID") val contentUID: String?
)
