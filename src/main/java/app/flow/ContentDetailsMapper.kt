package app.flow

import app.audiobook2.License
import app.content.model.ContentModel
import app.request.ReturnLicenseRequestBody

/**
 * Maps a content item to the licence request that its rent actions send, to the licence text
 * that its detail views show, and binds a local licence to it.
 */
object ContentDetailsMapper {
    // Shown where free content shows "ไม่จำกัด": the rental period (seconds) in whole days
    fun formatLicenseText(content: ContentModel): String = "${(content.rentalPeriod ?: 0L) / 86400} วัน"

    fun formatPrice(contentDetails: ContentModel): String = formatLicenseText(contentDetails)

    fun toRequest(content: ContentModel): ReturnLicenseRequestBody? = content.toReturnRequest()

    fun buildRequest(content: ContentModel): ReturnLicenseRequestBody? = content.toReturnRequest()

    fun applyIssue(content: ContentModel, license: License) = bindLicense(content, license)
}

/** The add-licence request for this content; null when it has no id. */
fun ContentModel.toReturnRequest(): ReturnLicenseRequestBody? =
    contentId?.let { ReturnLicenseRequestBody(contentType, it, licenseType, null) }

fun ContentModel.toRequestBody(): ReturnLicenseRequestBody? = toReturnRequest()

/** Marks the content rented under the local licence, with the licence's id and expiry. */
fun bindLicense(content: ContentModel, license: License) {
    content.rentalStatus = "Rented"
    content.licenseId = license.licenseId
    content.expireDate = license.expireDate
}
