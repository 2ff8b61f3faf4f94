package app.request

import c6.b_2

/**
 * licenseId and chapterId are required, and only contentId may be null.
 */
data class CreatePreSignAudiobookChapterRequestBody(
    @b_2("licenseUID") val licenseId: String,
    @b_2("contentUID") val contentId: String?,
    @b_2("chapterUID") val chapterId: String
)
