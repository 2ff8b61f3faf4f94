package app.request

import c6.b_2

/**
 * All three fields default to null, so an empty instance can be built.
 */
data class RescheduleQueueLicenseRequestBody(
    @b_2("contentType") val contentType: String? = null,
    @b_2("contentUID") val contentUID: String? = null,
    @b_2("licenseUID") val licenseUID: String? = null
)
