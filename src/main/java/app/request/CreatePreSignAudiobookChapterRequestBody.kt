/*
 * Gson renames licenseId, contentId and chapterId to their UID keys; only contentId is nullable.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class CreatePreSignAudiobookChapterRequestBody(
    @SerializedName("licenseUID") val licenseId: String,
    @SerializedName("contentUID") val contentId: String?,
    @SerializedName("chapterUID") val chapterId: String
)
