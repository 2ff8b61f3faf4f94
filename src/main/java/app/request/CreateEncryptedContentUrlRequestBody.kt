package app.request

import c6.b_2

/**
 * Only encryptKey may be null, and contentId is tagged "contentUID".
 */
data class CreateEncryptedContentUrlRequestBody(
    @b_2("contentUID") val contentId: String,
    @b_2("encryptKey") val encryptKey: String?,
    @b_2("fileType") val fileType: String,
)
