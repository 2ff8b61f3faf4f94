package app.request

import c6.b_2

/**
 * contentId and licenseId are tagged "contentUID" and "licenseUID".
 */
data class ReturnLicenseRequestBody(
    @b_2("contentType") val contentType: String? = null,
    @b_2("contentUID") val contentId: String? = null,
    @b_2("licenseType") val licenseType: String? = null,
    @b_2("licenseUID") val licenseId: String? = null
)
