package app.request

import c6.b_2

/**
 * Every field defaults to null, so AddSampleLicenseRequestBody() builds with nothing set.
 */
data class AddSampleLicenseRequestBody(
    @b_2("contentType") val contentType: String? = null,
    @b_2("contentUID") val contentUID: String? = null,
    @b_2("licenseType") val licenseType: String? = null
)
